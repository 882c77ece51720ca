/*
 * Serializable article record read by Gson, so lists of it can travel in a Bundle, as openRelated
 * does. Fields without @SerializedName, such as mode, catRoot and isRead, still map by their own
 * names under Gson's default naming.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable {

    /**
     * Codes for text, photo and video articles, kept as strings.
     */
    public static final String TYPE_TEXT = "0";
    public static final String TYPE_PHOTO = "1";
    public static final String TYPE_VIDEO = "3";

    /**
     * The first entry forms the analytics path in logViewedContent, and the whole list is joined
     * into loadRelated's category filter.
     */
    @SerializedName("category_path")
    public ArrayList<String> category_path;
    /**
     * Entries joined with commas by loadBacaJuga to fetch the further-reading list.
     */
    @SerializedName("content_lainnya")
    public ArrayList<String> lainnya;
    @SerializedName("content_related")
    public ArrayList<String> related;

    public String mode;
    @SerializedName("tag_name")
    public String tagName;
    public String catRoot;
    public String catSub;

    @SerializedName("editor")
    public String editor;
    @SerializedName("reporter")
    public String reporter;
    @SerializedName("summary")
    public String summary;
    @SerializedName("sub_title")
    public String sub_title;
    @SerializedName("images")
    public ArrayList<ArticleImages> images;
    @SerializedName("content_id")
    public String content_id;
    @SerializedName("content_type")
    public String content_type;
    @SerializedName("slug")
    public String slug;
    @SerializedName("title")
    public String title;
    @SerializedName("publish_date")
    public String publish_date;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("content")
    public ArrayList<String> content;
    @SerializedName("external")
    public ArrayList<ArticleExternal> external;
    @SerializedName("tags")
    public ArrayList<ArticleTags> tags;

    public boolean isDeleteMarked;
    public int isRead;
    @SerializedName("url")
    public String url;
    @SerializedName("publish_timestamp")
    public String publish_timestamp;
}
