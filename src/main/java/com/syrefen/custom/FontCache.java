package com.syrefen.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each asset font once and hands out the same Typeface after that. A missing or null path
 * gives null, which leaves the default typeface.
 */
public class FontCache {

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface get(String path, Context context) {
        if (path == null) {
            return null;
        }
        Typeface typeface = fonts.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                fonts.put(path, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
