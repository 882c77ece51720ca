/*
 * Top-level article list response: paging meta plus the result array, which is read into articles.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleResponse {
    @SerializedName("meta")
    public ArticleMeta meta;
    @SerializedName("result")
    public ArrayList<Article> articles;
}
