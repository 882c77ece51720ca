/*
 * Holds one Gson that maps camelCase Java fields to lower-case underscore JSON names, so a field
 * publishDate reads the key publish_date. getInstance creates the holder lazily.
 */
package com.syrefen.helper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    private static GsonHelper gsonHelper;
    private Gson gson;

    public static GsonHelper getInstance() {
        if (gsonHelper == null) {
            gsonHelper = new GsonHelper();
        }

        return gsonHelper;
    }

    public GsonHelper() {
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public Gson getGsonArticle() {
        return gson;
    }
}
