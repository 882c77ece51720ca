/*
 * Paging metadata that arrives beside the article list in ArticleResponse; page and limit come as
 * strings, while total and count are integers.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleMeta {
    @SerializedName("category")
    public ArrayList<String> category;
    @SerializedName("page")
    public String page;
    @SerializedName("limit")
    public String limit;
    @SerializedName("mode")
    public String mode;
    @SerializedName("total")
    public int total;
    @SerializedName("count")
    public int count;
}
