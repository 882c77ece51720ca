/*
 * One external item attached to an article and held in Article.external; it is Serializable like
 * its parent.
 */
package com.syrefen.model;

import java.io.Serializable;

public class ArticleExternal implements Serializable {
    public String content_id;
    public String type;
    public String source;
    public String thumb_link;
    public String link;
}
