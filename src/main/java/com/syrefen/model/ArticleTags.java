/*
 * One tag of an article; loadRelated joins the title, not the name, into its tags filter.
 */
package com.syrefen.model;

import java.io.Serializable;

public class ArticleTags implements Serializable {
    public String name;
    public String title;
}
