/*
 * Builds a static gallery: the toolbar shows the article title, and one item_gallery row per image
 * is appended to ll_gallery. Each row carries the image caption and a 480x260 thumbnail loaded by
 * Glide. Nothing is recycled, so every image row exists at once.
 */
package com.syrefen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrefen.R;
import com.syrefen.helper.ImageHelper;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleImages;

/**
 * Shows every image of the photo article in "article_item" with its caption.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The intent must carry "article_item"; there is no null check before article.title is
        // read.
        Article article = (Article) getIntent().getSerializableExtra("article_item");
        ((TextView) toolbar.findViewById(R.id.title)).setText(article.title);

        LinearLayout gallery = findViewById(R.id.ll_gallery);
        for (ArticleImages image : article.images) {
            // The parent is passed with attachToRoot false, so the row gets layout params from
            // ll_gallery, and addView attaches it afterwards.
            View item = LayoutInflater.from(this).inflate(R.layout.item_gallery, gallery, false);
            ((TextView) item.findViewById(R.id.tv_caption)).setText(image.caption);
            // Replaces "/original/" in the link with "/480x260/"; a link without that segment is
            // loaded unchanged.
            String link = ImageHelper.getInstance().loadImageThumbnail(image.link, "480x260");
            Glide.with(this).load(link).fitCenter().into((ImageView) item.findViewById(R.id.iv_gallery));
            gallery.addView(item);
        }
    }
}
