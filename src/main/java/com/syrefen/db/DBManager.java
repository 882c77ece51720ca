/*
 * Declares the article storage operations for bookmarks and the cached home list, which
 * ArticleManager implements.
 */
package com.syrefen.db;

import com.syrefen.model.Article;

import java.util.ArrayList;

public interface DBManager {
    boolean checkIsBookmark(String id);
    long bookmarkArticle(Article article);
    boolean saveHomeTemp(ArrayList<Article> listArticle);
    boolean clearHomeTemp();
}
