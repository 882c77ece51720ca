/*
 * One left menu entry that nests further entries through sub_menu; it is Serializable, so openMenu
 * can put entries in a Bundle.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeftMenuItem implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("slug")
    public String slug;
    @SerializedName("sub_menu")
    public ArrayList<LeftMenuItem> sub_menu;

    /**
     * Builds an entry with no sub_menu, as used for the locally added notification item.
     */
    public static LeftMenuItem newInstance(String title, String slug) {
        LeftMenuItem instance = new LeftMenuItem();
        instance.title = title;
        instance.slug = slug;
        return instance;
    }
}
