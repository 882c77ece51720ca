/*
 * Wraps the JSON result array of articles in a Serializable holder.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleRelated implements Serializable {
    @SerializedName("result")
    public ArrayList<Article> result;
}
