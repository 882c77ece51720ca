/*
 * Drives KanalActivity under Robolectric with intents that carry a menu group, an optional
 * sub-channel, a search keyword and a tag, then reads back what the screen shows. Each test builds
 * the activity with start. shownIds waits for the asynchronous load to settle, then reads content
 * ids from the RecyclerView's adapter and skips row 0, which must be the ad slot. Navigation is
 * checked through the next started activity's intent and whether the current activity is
 * finishing. Ad requests are checked through log lines captured by ShadowLog. The helpers list,
 * item, row, shownIds, start and logs are public static so other test classes reuse them.
 */
package com.syrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrefen.AppTestBase;
import com.syrefen.R;
import com.syrefen.adapter.ArticleAdapter;
import com.syrefen.fragment.KanalFragment;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Channel screen: channel, sub-channel, special lists, end drawer, search, tag list. */
public class KanalActivityTest extends AppTestBase {

    /**
     * Content ids of the whole news group in list order, after the ad slot. The Nasional child
     * lists only 1011, 1007 and 1001 of these.
     */
    private static final List<String> NEWS = Arrays.asList("1016", "1013", "1011", "1007", "1006", "1001");

    @Test
    public void channelGroupListsItsArticlesRefreshesLoadsMoreOpensDrawerAndGoesBack() {
        // Only the group is given, so the screen lists the whole group and has no sub-title.
        KanalActivity act = start(newsGroup(), null, null, null);

        assertEquals(NEWS, shownIds(act));
        assertEquals("NEWS", toolbarText(act, R.id.title));
        assertEquals(View.GONE, act.getToolbar().findViewById(R.id.sub_title).getVisibility());
        // Banner loads answer on a later main-looper turn, so the test polls until both the top
        // and the bottom unit ids appear among the messages logged under the "Ampiri" tag.
        waitFor("the news channel's banners", () -> ampiriLogs().contains("ampiri-news-top-0003")
                && ampiriLogs().contains("ampiri-news-bottom-0004"));

        // The fragment is looked up in R.id.container so its refresh and paging entry points can
        // be called directly instead of through swipe and scroll gestures.
        KanalFragment fragment = (KanalFragment) act.getSupportFragmentManager().findFragmentById(R.id.container);
        SwipeRefreshLayout ptr = act.findViewById(R.id.ptr);
        fragment.onRefresh();
        // onRefresh marks the layout as refreshing at once. Waiting for the flag to drop shows the
        // reload's answer arrived, and the list still holds the same six ids.
        assertTrue(ptr.isRefreshing());
        waitFor("the refresh", () -> !ptr.isRefreshing());
        assertEquals(NEWS, shownIds(act));

        fragment.onLoadMore();
        // Checked right after onLoadMore, before its answer arrives: the appended loading row sits
        // at the last adapter position and item gives null for it. shownIds then waits for that
        // row to go.
        assertNull("loading row", item(list(act), list(act).getAdapter().getItemCount() - 1));
        // Paged by the last publish_timestamp: nothing older in the channel, so nothing repeats.
        assertEquals(NEWS, shownIds(act));

        Menu menu = act.getToolbar().getMenu();
        // The options menu is inflated after setup, so the test polls for the sub-channel item
        // before triggering it.
        waitFor("the options menu", () -> menu.findItem(R.id.action_sub_kanal) != null);
        menu.performIdentifierAction(R.id.action_sub_kanal, 0);
        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        // Nothing draws frames here, so the drawer's slide is stepped as each frame's draw would.
        waitFor("the end drawer to open", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });

        // The home button in the toolbar finishes the activity instead of starting another screen.
        act.getToolbar().findViewById(R.id.btn_home).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void subChannelListsOnlyTheChildsArticlesUnderBothTitles() {
        // The child goes in as keySubMenu beside its group, which the toolbar needs for the two
        // titles.
        KanalActivity act = start(newsGroup(), LeftMenuItem.newInstance("Nasional", "nasional"), null, null);

        assertEquals(Arrays.asList("1011", "1007", "1001"), shownIds(act));
        assertEquals("NEWS", toolbarText(act, R.id.title));
        // The sub-title shows the child's title upper-cased, "Nasional" becoming "NASIONAL". It
        // and the divider are visible only in this case.
        assertEquals("NASIONAL", toolbarText(act, R.id.sub_title));
        assertEquals(View.VISIBLE, act.getToolbar().findViewById(R.id.sub_title).getVisibility());
        assertEquals(View.VISIBLE, act.getToolbar().findViewById(R.id.toolbar_divider).getVisibility());
    }

    @Test
    public void headlineTopstoryAndMostPopularListWhatTheServerMarks() {
        // Headline and topstory lists are not subsets taken in the NEWS order: they hold whatever
        // ids the server marks for those slugs.
        assertEquals(Arrays.asList("1016", "1015", "1012", "1001"),
                shownIds(start(LeftMenuItem.newInstance("Headline", "headline"), null, null, null)));
        assertEquals(Arrays.asList("1015", "1013", "1011"),
                shownIds(start(LeftMenuItem.newInstance("Berita Pilihan", "topstory"), null, null, null)));

        KanalActivity popular = start(LeftMenuItem.newInstance("Terpopuler", "mostpopular"), null, null, null);
        List<String> all = Arrays.asList("1016", "1015", "1014", "1013", "1012", "1011", "1010", "1009",
                "1008", "1007", "1006", "1005", "1004");
        // Most popular is paged ten at a time, so the first page shows ten of the thirteen ids.
        assertEquals(all.subList(0, 10), shownIds(popular));
        KanalFragment fragment = (KanalFragment) popular.getSupportFragmentManager().findFragmentById(R.id.container);
        // Taken before onLoadMore so that only this load's inserts are recorded. Before it the
        // adapter has 11 rows: the ad slot at 0 and articles at 1 to 10. The loading row goes in
        // at 11 and is then removed, and the three new articles go in at 11, 12 and 13, giving
        // [11, 11, 12, 13].
        List<Integer> inserted = insertedPositions(list(popular).getAdapter());
        fragment.onLoadMore(); // offset 10: the last three
        assertEquals(all, shownIds(popular));
        // the loading row at 11, then the three articles where they went
        assertEquals(Arrays.asList(11, 11, 12, 13), inserted);
        fragment.onLoadMore(); // offset 20: nothing more
        assertEquals(all, shownIds(popular));

        // a refresh starts the paging again: the next load more asks for offset 10
        fragment.onRefresh();
        waitFor("the refresh", () -> !((SwipeRefreshLayout) popular.findViewById(R.id.ptr)).isRefreshing());
        // After the refresh only the first ten ids are listed again, and the next load more brings
        // back exactly the last three.
        assertEquals(all.subList(0, 10), shownIds(popular));
        fragment.onLoadMore();
        assertEquals(all, shownIds(popular));
    }

    @Test
    public void endDrawerListsSubChannelsAndOpensTheTappedOne() {
        KanalActivity act = start(newsGroup(), null, null, null);
        ListView lv = act.findViewById(R.id.lv);
        // The drawer's ListView fills after setup; there is one row for each of the group's three
        // sub_menu entries.
        waitFor("the sub-channel rows", () -> lv.getChildCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            titles.add(((TextView) lv.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        // Drawer rows show the sub-channel titles upper-cased, in sub_menu order.
        assertEquals(Arrays.asList("NASIONAL", "INTERNASIONAL", "METROPOLITAN"), titles);

        // Tapping row 1 picks "Internasional". The new screen gets the original group plus that
        // child, and the current screen finishes, so the two are not stacked.
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(KanalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news", ((LeftMenuItem) next.getSerializableExtra("keyMenu")).slug);
        assertEquals("internasional", ((LeftMenuItem) next.getSerializableExtra("keySubMenu")).slug);
        assertTrue(act.isFinishing());
    }

    @Test
    public void drawerSearchOpensResultsWhoseSearchViewOpensNewResults() {
        KanalActivity channel = start(newsGroup(), null, null, null);
        ((EditText) channel.findViewById(R.id.et_search)).setText("jakarta");
        // The drawer's search button starts a results screen whose group slug is "search", and it
        // finishes the channel screen.
        channel.findViewById(R.id.btn_search).performClick();
        Intent results = shadowOf(channel).getNextStartedActivity();
        assertSearchFor("jakarta", results);
        assertTrue(channel.isFinishing());

        // The captured intent is fed straight into a new activity, so the results screen sees
        // exactly the extras the channel screen put in.
        KanalActivity act = Robolectric.buildActivity(KanalActivity.class, results).setup().get();
        assertEquals(Arrays.asList("1016", "1014", "1013"), shownIds(act));
        // Search results show the keyword in the tag bar and "PENCARIAN" as the toolbar title.
        assertEquals(View.VISIBLE, act.findViewById(R.id.tag).getVisibility());
        assertEquals("jakarta", ((TextView) act.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("PENCARIAN", toolbarText(act, R.id.title));

        Menu menu = act.getToolbar().getMenu();
        waitFor("the search item", () -> menu.findItem(R.id.action_search) != null);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("kereta", true);
        // Submitting a query from the results screen's SearchView starts a fresh results screen
        // for the new keyword and finishes the current one.
        assertSearchFor("kereta", shadowOf(act).getNextStartedActivity());
        assertTrue(act.isFinishing());
    }

    @Test
    public void drawerKeyboardSearchActionOpensResultsButAnEmptyKeywordOpensNothing() {
        KanalActivity act = start(newsGroup(), null, null, null);
        EditText search = act.findViewById(R.id.et_search);
        search.setText("");
        // With an empty keyword, neither the button nor the keyboard's search action starts
        // anything, and the screen keeps running.
        act.findViewById(R.id.btn_search).performClick();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());

        search.setText("banjir");
        // The keyboard's IME_ACTION_SEARCH starts the same search as the button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearchFor("banjir", shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void tagListShowsTheTagsArticlesInCompactRowsAndAsksForNoAds() {
        // A tag list uses the "tags_article" group with the tag name as the fourth argument, which
        // becomes the keyTagName extra.
        KanalActivity act = start(LeftMenuItem.newInstance("tags_article", "tags_article"), null, null,
                "libur-akhir-tahun");

        assertEquals(Arrays.asList("1007", "1004"), shownIds(act));
        // Tag rows use the compact row layout, which holds the flDelete box. The home button reads
        // as "back".
        assertNotNull(row(list(act), 1).findViewById(R.id.flDelete));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tag).getVisibility());
        assertEquals("libur-akhir-tahun", ((TextView) act.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(act.getString(R.string.back), toolbarText(act, R.id.tv_home));
        // Waiting until the ads config is cached shows that the ad decision was made. The empty
        // Ampiri log then shows that no banner was requested for a tag list.
        waitFor("the ads list", () -> logs("CACHE").contains("Success save ads to cache"));
        assertEquals("", ampiriLogs());
    }

    // ---- helpers ----

    public static KanalActivity start(LeftMenuItem group, LeftMenuItem child, String keyword, String tag) {
        // Absent values are still put as null extras, so each key exists and reads back as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanalActivity.class)
                .putExtra("keyMenu", group).putExtra("keySubMenu", child)
                .putExtra("keySearchKeyword", keyword).putExtra("keyTagName", tag);
        // setup() takes the activity through create, start, resume and becoming visible before the
        // test looks at it.
        return Robolectric.buildActivity(KanalActivity.class, intent).setup().get();
    }

    /** The news group as the menu API gives it (stubs/newsapi/news.json). */
    private static LeftMenuItem newsGroup() {
        LeftMenuItem news = LeftMenuItem.newInstance("News", "news");
        // The three children give the end drawer its rows and the sub-channel tests their slugs.
        news.sub_menu = new ArrayList<>(Arrays.asList(LeftMenuItem.newInstance("Nasional", "nasional"),
                LeftMenuItem.newInstance("Internasional", "internasional"),
                LeftMenuItem.newInstance("Metropolitan", "metropolitan")));
        return news;
    }

    /**
     * A search intent targets KanalActivity, carries a group whose slug is "search" and passes the
     * keyword in keySearchKeyword.
     */
    private static void assertSearchFor(String keyword, Intent intent) {
        assertEquals(KanalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("search", ((LeftMenuItem) intent.getSerializableExtra("keyMenu")).slug);
        assertEquals(keyword, intent.getStringExtra("keySearchKeyword"));
    }

    public static RecyclerView list(Activity act) {
        return act.findViewById(R.id.recycleView);
    }

    public static Article item(RecyclerView rv, int position) {
        // Article rows hold a one-element list from getSingleArticle. The loading row yields null,
        // which shownIds and the load-more test rely on.
        return ((ArticleAdapter) rv.getAdapter()).getSingleArticle(position).get(0);
    }

    /** The laid-out row at the position, once the list shows it. */
    public static View row(RecyclerView rv, int position) {
        // The view holder exists only once the RecyclerView has laid out that position, so the
        // test polls before reading its itemView.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks row 0 is the ad slot, waits until no page is loading and gives the listed content ids. */
    public static List<String> shownIds(Activity act) {
        RecyclerView rv = list(act);
        // More than one row is needed because row 0 is the ad slot, so at least one article must
        // be listed.
        waitFor("the list", () -> rv.getAdapter().getItemCount() > 1);
        assertNotNull("row 0 is the ad slot", row(rv, 0).findViewById(R.id.top_banner_ads));
        // While a page is loading, the last adapter item is the null loading row. Reading ids
        // before it goes would include a null or miss the page.
        waitFor("the loading row to go", () -> item(rv, rv.getAdapter().getItemCount() - 1) != null);
        List<String> ids = new ArrayList<>();
        // Starts at 1 to skip the ad slot at 0.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            ids.add(item(rv, i).content_id);
        }
        return ids;
    }

    private static String toolbarText(KanalActivity act, int id) {
        return ((TextView) act.getToolbar().findViewById(id)).getText().toString();
    }

    public static String logs(String tag) {
        // Joins the messages logged under the tag with newlines. A tag that logged nothing gives
        // an empty string, as the tag-list test expects for Ampiri.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static String ampiriLogs() {
        return logs("Ampiri");
    }
}
