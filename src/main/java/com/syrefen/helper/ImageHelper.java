package com.syrefen.helper;

public class ImageHelper {

    private static ImageHelper imageHelper;

    public static ImageHelper getInstance() {
        if (imageHelper == null) {
            imageHelper = new ImageHelper();
        }
        return imageHelper;
    }

    /**
     * The server keeps each image at ".../original/..."; the same path with the size, e.g.
     * "480x260", in place of "original" serves it at that size.
     */
    public String loadImageThumbnail(String link, String size) {
        return link.replace("/original/", "/" + size + "/");
    }
}
