/*
 * Exercises ArticleManager on the application context: bookmarks are saved, checked, loaded newest
 * first by publish_timestamp and deleted by id, and the home copy is saved, cleared and replaced
 * without changing bookmarks. The builder fills nested fields so a round trip through storage can
 * be checked on them.
 */
package com.syrefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrefen.AppTestBase;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleImages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The bookmark and home-copy rules that the bookmark list and the offline home feed rest on. */
public class ArticleManagerTest extends AppTestBase {

    /**
     * Each article gets a two-part category_path and one image with a caption, so loading must
     * restore the list fields and the nested images.
     */
    private static Article article(String id, String timestamp) {
        Article article = new Article();
        article.content_id = id;
        article.title = "Judul " + id;
        article.publish_timestamp = timestamp;
        article.category_path = new ArrayList<>(Arrays.asList("news", "nasional"));
        ArticleImages image = new ArticleImages();
        image.caption = "Keterangan " + id;
        image.link = "http://127.0.0.1/pictures/original/" + id + ".jpg";
        article.images = new ArrayList<>(Arrays.asList(image));
        return article;
    }

    @Test
    public void bookmarksComeBackWholeNewestFirstAndDeleteOneByOne() {
        ArticleManager manager = ArticleManager.newInstance(RuntimeEnvironment.getApplication());
        // Before anything is saved, loading the bookmark list gives null rather than an empty
        // list.
        assertNull(manager.loadArticles("bookmark"));
        assertFalse(manager.checkIsBookmark("it's"));

        // This id contains an apostrophe, so saving, checking and loading must cope with a quote
        // in the value.
        assertTrue(manager.bookmarkArticle(article("it's", "100")) > 0);
        assertTrue(manager.bookmarkArticle(article("2", "300")) > 0);
        assertTrue(manager.bookmarkArticle(article("3", "200")) > 0);
        assertTrue(manager.checkIsBookmark("it's"));

        ArrayList<Article> saved = manager.loadArticles("bookmark");
        // Order follows publish_timestamp, not insertion: "2" at 300, "3" at 200 and "it's" at
        // 100.
        assertEquals(Arrays.asList("2", "3", "it's"), Arrays.asList(saved.get(0).content_id, saved.get(1).content_id, saved.get(2).content_id));
        assertEquals(Arrays.asList("news", "nasional"), saved.get(0).category_path);
        assertEquals("Keterangan 2", saved.get(0).images.get(0).caption);

        // Deleting "3" removes only that bookmark and leaves two.
        manager.deleteArticleById("bookmark", "3");
        assertFalse(manager.checkIsBookmark("3"));
        assertEquals(2, manager.loadArticles("bookmark").size());
    }

    @Test
    public void homeCopyIsReplacedWithoutTouchingBookmarks() {
        ArticleManager manager = ArticleManager.newInstance(RuntimeEnvironment.getApplication());
        manager.bookmarkArticle(article("1", "100"));
        // Saving an empty home copy reports false.
        assertFalse(manager.saveHomeTemp(new ArrayList<Article>()));
        assertTrue(manager.saveHomeTemp(new ArrayList<>(Arrays.asList(article("1", "100"), article("2", "200")))));

        manager.clearHomeTemp();
        assertTrue(manager.saveHomeTemp(new ArrayList<>(Arrays.asList(article("5", "500")))));

        assertEquals(1, manager.loadArticles("home").size());
        assertEquals("5", manager.loadArticles("home").get(0).content_id);
        // Clearing and replacing the home copy leaves only "5" under "home", while bookmark "1"
        // survives even though the old home copy held the same id.
        assertTrue(manager.checkIsBookmark("1"));
    }
}
