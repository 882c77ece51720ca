/*
 * Channel screen that puts a KanalFragment in the container and a RightMenuFragment in the end
 * drawer. Both are built from the same menu group and child read from the intent extras and
 * committed in one transaction. This happens on a fresh start only, and restored fragments are
 * kept after a recreate. toggleDrawer opens or closes the end drawer, and getToolbar exposes the
 * toolbar.
 */
package com.syrefen.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.syrefen.R;
import com.syrefen.fragment.KanalFragment;
import com.syrefen.fragment.RightMenuFragment;
import com.syrefen.model.LeftMenuItem;

/**
 * One channel, special list, search or tag list, chosen by the extras keyMenu, keySubMenu,
 * keySearchKeyword and keyTagName; the group's sub-channels sit in the end drawer.
 */
public class KanalActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanal);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);

        if (savedInstanceState == null) {
            // getExtras is null for an intent without extras, so this screen must be started with
            // at least one extra.
            Bundle extras = getIntent().getExtras();
            LeftMenuItem group = (LeftMenuItem) extras.getSerializable("keyMenu");
            LeftMenuItem child = (LeftMenuItem) extras.getSerializable("keySubMenu");
            // Both fragments get the same group and child so the content and the sub-channel
            // drawer match; one commit adds them together.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, KanalFragment.newInstance(group, child,
                            extras.getString("keySearchKeyword"), extras.getString("keyTagName")))
                    .replace(R.id.right_drawer, RightMenuFragment.newInstance(group, child))
                    .commit();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void toggleDrawer() {
        // This drawer sits at the end edge, the right side in left-to-right layouts, unlike the
        // start-edge menu on the home screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }
}
