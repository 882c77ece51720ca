/*
 * Represents one row of the article table, with each public field bound to a column through
 * DatabaseColumn. ArticleManager fills it from an Article, stores list-valued fields as JSON text,
 * and sets mode to tell bookmarked rows apart from cached home rows.
 */
package com.syrefen.db;

import java.io.Serializable;

public class ArticleDao implements DatabaseObject, Serializable {
    /**
     * Left null by ArticleManager.convertItemToDao; the column is marked autoincrement.
     */
    @DatabaseColumn(columnName = "idx", autoincrement = true)
    public Integer idx;

    @DatabaseColumn(columnName = "content_id")
    public String content_id;

    @DatabaseColumn(columnName = "slug")
    public String slug;

    @DatabaseColumn(columnName = "url")
    public String url;

    @DatabaseColumn(columnName = "publish_date")
    public String publish_date;

    @DatabaseColumn(columnName = "title")
    public String title;

    /**
     * Set to "bookmark" or "home" by ArticleManager and used as the main filter in its queries.
     */
    @DatabaseColumn(columnName = "mode")
    public String mode;

    @DatabaseColumn(columnName = "summary")
    public String summary;

    @DatabaseColumn(columnName = "external")
    public String external;

    @DatabaseColumn(columnName = "tag_name")
    public String tagName;

    @DatabaseColumn(columnName = "category_path")
    public String category_path;

    /**
     * Never set by ArticleManager. Its loads and deletes only match rows where both catRoot and
     * catSub are null.
     */
    @DatabaseColumn(columnName = "cat_root")
    public String catRoot;

    @DatabaseColumn(columnName = "cat_sub")
    public String catSub;

    @DatabaseColumn(columnName = "publish_timestamp")
    public String publish_timestamp;

    @DatabaseColumn(columnName = "images")
    public String images;

    @DatabaseColumn(columnName = "content_type")
    public String content_type;

    @DatabaseColumn(columnName = "content")
    public String content;

    @DatabaseColumn(columnName = "reporter")
    public String reporter;

    @DatabaseColumn(columnName = "editor")
    public String editor;

    @DatabaseColumn(columnName = "related")
    public String related;

    /**
     * Holds the Gson JSON of a list of strings, in the same way as related and content.
     */
    @DatabaseColumn(columnName = "lainnya")
    public String lainnya;

    @DatabaseColumn(columnName = "sub_title")
    public String sub_title;

    @DatabaseColumn(columnName = "keyword")
    public String keyword;

    @DatabaseColumn(columnName = "tags")
    public String tags;

    /**
     * Starts at 0 and is not set by convertItemToDao, so new rows keep 0.
     */
    @DatabaseColumn(columnName = "is_read")
    public Integer isRead = 0;
}
