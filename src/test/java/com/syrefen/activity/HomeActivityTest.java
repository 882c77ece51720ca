/*
 * Robolectric tests for HomeActivity: each starts the activity with setup() and polls with waitFor
 * while the feed, menu and version check load asynchronously. The feed helpers read the
 * RecyclerView adapter, where position 0 is the ad row, later positions are articles and a loading
 * row shows up as a null article. Expected id lists are built by counting down from the newest id,
 * and the drawer helpers open the left drawer, run a tap, advance its slide and return the menu
 * slugs from the KanalActivity intent. The offline, cache and notification tests set up the
 * network, the cache folder or preferences before starting the activity.
 */
package com.syrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syrefen.AppTestBase;
import com.syrefen.R;
import com.syrefen.adapter.ArticleAdapter;
import com.syrefen.db.ArticleManager;
import com.syrefen.fragment.HomeFragment;
import com.syrefen.fragment.LeftMenuFragment;
import com.syrefen.helper.PreferenceManager;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Home screen: feed, refresh and paging, offline feed, article tap, version prompt, left menu, search. */
public class HomeActivityTest extends AppTestBase {

    /**
     * The feed row shows the title in mixed case, while the detail tests expect it in capitals.
     */
    private static final String NEWEST_TITLE = "Banjir Rob Rendam Jakarta Utara, Ratusan Warga Mengungsi";

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Waits for the exact count, so 11 means the ad row plus ten articles.
     */
    private static RecyclerView feed(HomeActivity home, int rows) {
        RecyclerView feed = home.findViewById(R.id.recycleView);
        waitFor(rows + " feed rows", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == rows);
        return feed;
    }

    /** The content ids of the article rows (index 1 on), null for a loading row. */
    private static List<String> articleIds(RecyclerView feed) {
        ArticleAdapter adapter = (ArticleAdapter) feed.getAdapter();
        List<String> ids = new ArrayList<>();
        // Starting at 1 skips the ad row; a loading row yields null in the list.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            Article a = adapter.getSingleArticle(i).get(0);
            ids.add(a == null ? null : a.content_id);
        }
        return ids;
    }

    /**
     * For example, ids(1016, 3) gives "1016", "1015", "1014": the feed is expected newest first
     * with consecutive ids.
     */
    private static List<String> ids(int newest, int count) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(String.valueOf(newest - i));
        }
        return ids;
    }

    private static List<String> ids(List<Article> articles) {
        List<String> ids = new ArrayList<>();
        articles.forEach(a -> ids.add(a.content_id));
        return ids;
    }

    @Test
    public void firstLoadShowsAdRowThenNewestHomePageAndStoresIt() {
        HomeActivity home = startHome();
        RecyclerView feed = feed(home, 11);

        // View holders exist only after a layout pass, so the test waits for row 1 before reading
        // it.
        waitFor("the feed to lay out", () -> feed.findViewHolderForAdapterPosition(1) != null);
        assertNotNull(feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_banner_ads));
        View firstRow = feed.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(NEWEST_TITLE, ((TextView) firstRow.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("15/12/2026 15:30 WIB", ((TextView) firstRow.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(ids(1016, 10), articleIds(feed));
        // The first page is also stored under the "home" key, in the same order as shown.
        assertEquals(ids(1016, 10), ids(ArticleManager.newInstance(ctx).loadArticles("home")));
    }

    @Test
    public void pullToRefreshReloadsPageOneAndScrollingToTheEndAppendsTheNextPage() {
        HomeActivity home = startHome();
        RecyclerView feed = feed(home, 11);
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        SwipeRefreshLayout ptr = home.findViewById(R.id.ptr);

        // Calling onRefresh directly does what the pull gesture would.
        fragment.onRefresh();
        // The indicator is set at once, before the reload finishes.
        assertTrue(ptr.isRefreshing());
        waitFor("the refresh to end", () -> !ptr.isRefreshing());
        assertEquals(ids(1016, 10), articleIds(feed));

        waitFor("the feed to lay out", () -> feed.getChildCount() > 0);
        // Insertions are recorded from before the scroll so the order can be checked at the end.
        List<Integer> inserted = insertedPositions(feed.getAdapter());
        // Scrolling far past the end triggers the next-page load, which first adds a loading row:
        // 12 items, with the last article id null.
        feed.scrollBy(0, 100000);
        assertEquals(12, feed.getAdapter().getItemCount());
        assertNull(articleIds(feed).get(10));
        // After the load, 17 items means the ad row plus sixteen articles, so the second page
        // brought six older ones.
        feed(home, 17);
        assertEquals(ids(1016, 16), articleIds(feed));
        // the loading row at 11, then the six older articles where they went
        assertEquals(List.of(11, 11, 12, 13, 14, 15, 16), inserted);
    }

    @Test
    public void offlineFirstLoadShowsStoredHomeRowsAndToastsTheError() {
        ArrayList<Article> stored = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Article a = new Article();
            // Two stored articles, "901" and "902", the second with the larger timestamp.
            a.content_id = "90" + i;
            a.title = "Stored " + i;
            a.publish_timestamp = "179000000" + i;
            a.publish_date = "01-12-2026 10:00:00";
            a.category_path = new ArrayList<>(List.of("news"));
            a.content_type = "0";
            stored.add(a);
        }
        // The rows are saved to the home temp store before start, so the offline start has
        // something to show.
        ArticleManager.newInstance(ctx).saveHomeTemp(stored);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        HomeActivity home = startHome();
        RecyclerView feed = home.findViewById(R.id.recycleView);
        // At least three items: the ad row plus the two stored rows.
        waitFor("the stored rows", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 3);
        // "902", the later-saved article with the larger timestamp, is expected ahead of "901".
        assertEquals(List.of("902", "901"), articleIds(feed).subList(0, 2));
        assertEquals("You are not connected to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnArticleOpensDetailWithThatArticleAndTheFollowingOnes() {
        HomeActivity home = startHome();
        RecyclerView feed = feed(home, 11);
        waitFor("the feed to lay out", () -> feed.findViewHolderForAdapterPosition(1) != null);

        // Tapping the first article row opens detail on a slice of the feed.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped article plus the next four (five in all) are passed, with the tapped one at
        // position 0.
        assertEquals(ids(1016, 5), ids((List<Article>) next.getSerializableExtra("article_list")));
        assertEquals(0, next.getIntExtra("position", -1));
    }

    @Test
    public void anUnreadableCacheFolderStillLoadsTheFeedAndTheMenuFromTheServer() throws Exception {
        // A plain file where the object cache expects its folder makes that cache unreadable; feed
        // and menu must still arrive from the server.
        assertTrue(new File(ctx.getCacheDir(), "com.iainconnor.objectcache").createNewFile());

        HomeActivity home = startHome();
        assertEquals(ids(1016, 10), articleIds(feed(home, 11)));
        ExpandableListView elv = home.findViewById(R.id.elv);
        waitFor("the menu", () -> elv.getExpandableListAdapter().getGroupCount() == 5);
    }

    @Test
    public void newerServerVersionPromptsToOpenTheStorePageAndEqualVersionDoesNot() {
        HomeActivity home = startHome();
        // The prompt appears only after the server version arrives, hence the wait.
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the store page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store's details page for the app package.
        assertEquals("market://details?id=com.syrefen", store.getDataString());

        // With the version the test treats as equal, no new dialog is made, so the latest dialog
        // is still the first prompt.
        home.checkAppVersion(10);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    /** Opens the drawer, runs the tap, checks the drawer closes and KanalActivity opens; returns its menu slugs. */
    private static String tapInDrawer(HomeActivity home, Runnable tap) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer count as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        tap.run();
        // Nothing draws frames here, so the slide is moved on as each drawn frame would.
        waitFor("the drawer to close", () -> {
            // Nothing draws frames here, so computeScroll is called to advance the slide until the
            // drawer is closed.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KanalActivity.class.getName(), next.getComponent().getClassName());
        LeftMenuItem menu = (LeftMenuItem) next.getSerializableExtra("keyMenu");
        LeftMenuItem sub = (LeftMenuItem) next.getSerializableExtra("keySubMenu");
        // Gives "menu" or "menu/sub", for example "bola/liga-inggris" for a sub-channel.
        return menu.slug + (sub == null ? "" : "/" + sub.slug);
    }

    /** Scrolls the menu list to a row (header included) and returns it once laid out. */
    private static View menuRow(ExpandableListView elv, int position) {
        // setSelection scrolls the list; the row is read only after layout has finished and the
        // position is on screen.
        elv.setSelection(position);
        waitFor("menu row " + position, () -> !elv.isLayoutRequested() && elv.getFirstVisiblePosition() <= position
                && position <= elv.getLastVisiblePosition());
        // Child indexes count from the first visible row, not from the top of the list.
        return elv.getChildAt(position - elv.getFirstVisiblePosition());
    }

    @Test
    public void leftMenuListsChannelsAndEachEntryOpensItsChannel() {
        HomeActivity home = startHome();
        LeftMenuFragment menu = (LeftMenuFragment) home.getFragmentManager().findFragmentById(R.id.left_drawer);
        ExpandableListView elv = menu.getView().findViewById(R.id.elv);
        ExpandableListAdapter groups = elv.getExpandableListAdapter();
        waitFor("the menu", () -> groups.getGroupCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            titles.add(((LeftMenuItem) groups.getGroup(i)).title);
        }
        assertEquals(List.of("News", "Bola", "Ekonomi", "Gaya Hidup", "Notifikasi"), titles);

        // Rows: 0 the header, 1 News, 2 Bola, then Bola's sub-channels once it is expanded.
        View header = menuRow(elv, 0);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Home only closes the drawer; the check below confirms no activity was started.
        header.findViewById(R.id.left_menu_home).performClick();
        waitFor("Home to close the drawer", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("headline", tapInDrawer(home, () -> header.findViewById(R.id.left_menu_headline).performClick()));
        assertEquals("mostpopular", tapInDrawer(home, () -> header.findViewById(R.id.left_menu_popular).performClick()));
        assertEquals("topstory", tapInDrawer(home, () -> header.findViewById(R.id.left_menu_pilihan).performClick()));
        assertEquals("bookmark", tapInDrawer(home, () -> header.findViewById(R.id.left_menu_bookmark).performClick()));
        // Row 2 is the Bola group, so the click passes position 2.
        View bola = menuRow(elv, 2);
        assertEquals("bola", tapInDrawer(home, () -> elv.performItemClick(bola, 2, 0)));
        // The expand button on the Bola row expands group 1, putting its sub-channels from row 3
        // on; row 4 is Liga Inggris.
        menuRow(elv, 2).findViewById(R.id.btn_expand).performClick();
        assertTrue(elv.isGroupExpanded(1));
        View ligaInggris = menuRow(elv, 4);
        assertEquals("Liga Inggris", ((TextView) ligaInggris.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("bola/liga-inggris", tapInDrawer(home, () -> elv.performItemClick(ligaInggris, 4, 0)));
    }

    @Test
    public void notificationSwitchShowsAndStoresThePreferenceAndSubscribes() {
        // The preference is set before start so the switch shows as checked.
        PreferenceManager.getPreference(ctx).edit().putBoolean("notif", true).commit();
        HomeActivity home = startHome();
        ExpandableListView elv = home.findViewById(R.id.elv);
        waitFor("the menu", () -> elv.getExpandableListAdapter().getGroupCount() == 5);
        // The switch sits in the last row of the list, which is scrolled into view first.
        SwitchCompat push = menuRow(elv, elv.getCount() - 1).findViewById(R.id.sb_push);
        assertEquals(View.VISIBLE, push.getVisibility());
        assertTrue(push.isChecked());

        // Each tap flips and stores the preference, and the log shows an unsubscribe and then a
        // subscribe to the "news" topic, in that order.
        push.performClick();
        assertFalse(PreferenceManager.getPreference(ctx).getBoolean("notif", true));
        push.performClick();
        assertTrue(PreferenceManager.getPreference(ctx).getBoolean("notif", false));
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("FirebaseMessaging").forEach(l -> logs.add(l.msg));
        assertEquals(List.of("unsubscribeFromTopic news", "subscribeToTopic news"), logs);
    }

    @Test
    public void submittingASearchOpensTheSearchChannelWithTheKeyword() {
        HomeActivity home = startHome();
        // Rebuilding the options menu makes sure the toolbar has the search item before it is
        // looked up.
        home.invalidateOptionsMenu();
        waitFor("the search item", () -> home.getToolbar().getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) home.getToolbar().getMenu().findItem(R.id.action_search).getActionView();

        // Passing true as the second argument submits the query, which opens the search channel
        // with the keyword.
        search.setQuery("banjir", true);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KanalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("search", ((LeftMenuItem) next.getSerializableExtra("keyMenu")).slug);
        assertEquals("banjir", next.getStringExtra("keySearchKeyword"));
    }
}
