/*
 * Covers the bookmark list on the channel screen: order from the database, delete mode with a
 * yes/no dialog, opening one bookmark and the empty message. Bookmarks go straight into
 * ArticleManager before the screen starts. The screen is read with the helpers shared from
 * KanalActivityTest, and each delete step is checked against both the list and the database.
 */
package com.syrefen.fragment;

import static com.syrefen.activity.KanalActivityTest.list;
import static com.syrefen.activity.KanalActivityTest.row;
import static com.syrefen.activity.KanalActivityTest.shownIds;
import static com.syrefen.activity.KanalActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.syrefen.AppTestBase;
import com.syrefen.R;
import com.syrefen.activity.DetailActivity;
import com.syrefen.activity.KanalActivity;
import com.syrefen.db.ArticleManager;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Channel screen: the bookmark list (order, delete with yes/no, open one, empty). */
public class BookmarkListTest extends AppTestBase {

    @Test
    public void bookmarksNewestFirstDeleteMarkedOnYesKeepOnNoAndOpenOnlyTheTappedOne() {
        ArticleManager db = ArticleManager.newInstance(RuntimeEnvironment.getApplication());
        // Saved out of order. By timestamp 1016 (1797327000) is newest, then 1009 (1796901300),
        // then 1001 (1796110200), which gives the expected list.
        db.bookmarkArticle(article("1001", "Gempa Magnitudo 5 Guncang Sukabumi", "1796110200"));
        db.bookmarkArticle(article("1016", "Banjir Rob Rendam Jakarta Utara", "1797327000"));
        db.bookmarkArticle(article("1009", "Harga Cabai Naik Jelang Akhir Tahun", "1796901300"));
        KanalActivity act = start(bookmarks(), null, null, null);
        RecyclerView rv = list(act);

        assertEquals(Arrays.asList("1016", "1009", "1001"), shownIds(act));
        // Pull-to-refresh is disabled for bookmarks, and the delete boxes stay hidden until delete
        // mode.
        assertFalse(((SwipeRefreshLayout) act.findViewById(R.id.ptr)).isEnabled());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.flDelete).getVisibility());

        Menu menu = act.getToolbar().getMenu();
        waitFor("the delete item", () -> menu.findItem(R.id.action_delete_bookmark) != null);
        // The first press of the delete item only enters delete mode and shows the boxes.
        menu.performIdentifierAction(R.id.action_delete_bookmark, 0);
        View box = row(rv, 1).findViewById(R.id.flDelete);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick(); // marks 1016

        // A second press, with a row marked, asks for confirmation. "No" keeps the list and the
        // database as they were, and the mark survives, as the next confirmation shows.
        menu.performIdentifierAction(R.id.action_delete_bookmark, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertEquals(Arrays.asList("1016", "1009", "1001"), shownIds(act));
        assertTrue(db.checkIsBookmark("1016"));

        menu.performIdentifierAction(R.id.action_delete_bookmark, 0);
        // "Yes" removes the marked 1016 from both the list and the database and leaves the
        // unmarked bookmarks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(Arrays.asList("1009", "1001"), shownIds(act));
        assertFalse(db.checkIsBookmark("1016"));
        assertTrue(db.checkIsBookmark("1009"));

        View first = row(rv, 1);
        assertEquals("Harga Cabai Naik Jelang Akhir Tahun", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // Tapping a bookmark opens DetailActivity with only that article in article_list, not the
        // whole list.
        first.performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        List<?> opened = (List<?>) detail.getSerializableExtra("article_list");
        assertEquals(1, opened.size());
        assertEquals("1009", ((Article) opened.get(0)).content_id);
    }

    @Test
    public void noBookmarksShowsBookmarkIsEmpty() {
        KanalActivity act = start(bookmarks(), null, null, null);
        TextView message = act.findViewById(R.id.error_str);
        // With no bookmarks, the error view shows "Bookmark is empty" and a toast shows the same
        // text.
        waitFor("the empty message", () -> "Bookmark is empty".equals(message.getText().toString()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.error).getVisibility());
        assertEquals("Bookmark is empty", ShadowToast.getTextOfLatestToast());
    }

    private static LeftMenuItem bookmarks() {
        return LeftMenuItem.newInstance("Bookmark", "bookmark");
    }

    /**
     * Only the id, title and timestamp are set; that is all the list and its ordering need here.
     */
    private static Article article(String id, String title, String timestamp) {
        Article article = new Article();
        article.content_id = id;
        article.title = title;
        article.publish_timestamp = timestamp;
        return article;
    }
}
