/*
 * Reads the integer JSON field code and returns it from getVersion.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

public class AppVersion {
    @SerializedName("code")
    private int code;

    public int getVersion() {
        return code;
    }
}
