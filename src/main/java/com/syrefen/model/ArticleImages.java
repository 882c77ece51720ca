/*
 * Caption and link of one article image, held in Article.images.
 */
package com.syrefen.model;

import java.io.Serializable;

public class ArticleImages implements Serializable {
    public String caption;
    public String link;
}
