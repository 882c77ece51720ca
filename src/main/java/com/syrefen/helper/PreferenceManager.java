/*
 * Stores the category menu list as one JSON string in private SharedPreferences and reads it back.
 * Both directions use a plain Gson with default field naming, so they match each other but not
 * GsonHelper's underscore policy.
 */
package com.syrefen.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public class PreferenceManager {
    private static final String PREFERENCES_NAME = "suara.com.pref";
    private static final String CATEGORIES = "CATEGORIES";

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCategories(Context context, ArrayList<LeftMenuItem> items) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(items);
        // An empty list serializes to "[]", which is still stored. apply() writes asynchronously.
        if (!TextUtils.isEmpty(jsonStr)) {
            SharedPreferences pref = getPreference(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(CATEGORIES, jsonStr);
            editor.apply();
        }
    }

    @Nullable
    public static ArrayList<LeftMenuItem> loadCategories(Context context) {
        ArrayList<LeftMenuItem> list = null;
        SharedPreferences pref = getPreference(context);
        String jsonStr = pref.getString(CATEGORIES, null);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so entries come back as LeftMenuItem objects.
            // The method returns null when nothing was saved.
            list = gson.fromJson(jsonStr, new TypeToken<ArrayList<LeftMenuItem>>() {
            }.getType());
        }

        return list;
    }
}
