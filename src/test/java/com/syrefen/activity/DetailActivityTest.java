/*
 * Robolectric tests for DetailActivity: each test opens the activity from an intent, then checks
 * pager pages, content WebViews, toolbar menu actions, the intents the activity starts and log
 * lines under fixed tags. Articles are first fetched through LoadArticleInteractorImpl, and the
 * tests poll with waitFor until its callback has delivered a list. A page is only read through
 * page(), which waits until the fragment at that position has a view. Started intents are consumed
 * one at a time from the activity's shadow, so a test reads each intent right after the tap that
 * causes it.
 */
package com.syrefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrefen.AppTestBase;
import com.syrefen.R;
import com.syrefen.db.ArticleManager;
import com.syrefen.fragment.DetailArticleFragment;
import com.syrefen.interactor.LoadArticleInteractor;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Detail screen: page, parts, related/Baca Juga, tags, bookmark, share, gallery, video, notification/link. */
public class DetailActivityTest extends AppTestBase {

    /**
     * The application serves as the context for every intent, the interactor and ArticleManager;
     * bookmark checks read its store directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pageShowsArticleAndSwipeShowsNext() {
        // A home limit of 2 gives the pager a second page, which the swipe at the end needs.
        ArrayList<Article> list = load("home", null, "2");
        DetailActivity activity = open(list, 0);
        View page = page(activity, 0);

        assertEquals("BANJIR ROB RENDAM JAKARTA UTARA, RATUSAN WARGA MENGUNGSI", text(page, R.id.tvTitle));
        assertEquals(list.get(0).summary, text(page, R.id.tvSummary));
        assertEquals("15/12/2026 15:30 WIB", text(page, R.id.tvInfo));
        assertEquals("METROPOLITAN", text(page, R.id.tvCategory));
        assertEquals(list.get(0).images.get(0).caption, text(page, R.id.tvCaption));
        assertEquals("Ketinggian air capai 70 cm", text(page, R.id.tvSubTitle));
        // The toolbar title comes from the toolbar's own R.id.title view, not from the page.
        assertEquals("news", text(activity.getToolbar(), R.id.title));
        // split at the Baca Juga marker: part one, the Baca Juga block, part two
        ViewGroup content = page.findViewById(R.id.llContent);
        assertEquals(3, content.getChildCount());
        // The closing body tag right after the sentence shows the first WebView stops at the
        // marker; the missing "Petugas gabungan" shows the second part did not leak into it.
        String first = html(content.getChildAt(0));
        assertTrue(first.contains("mencapai 70 sentimeter.</p></body>"));
        assertFalse(first.contains("Petugas gabungan"));
        assertTrue(html(content.getChildAt(2)).contains("<body><p>Petugas gabungan mengevakuasi"));
        // Tags sit in a table whose first row holds one cell per tag, in the article's order, each
        // shown with a leading '#'.
        ViewGroup tagRow = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tblTags)).getChildAt(0);
        assertEquals("#jakarta", text(tagRow.getChildAt(0), R.id.tvTags));
        assertEquals("#banjir", text(tagRow.getChildAt(1), R.id.tvTags));

        // The log is cleared before the swipe, so the check below can only match a screen view
        // sent for the second page.
        ShadowLog.clear();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View next = page(activity, 1);
        assertEquals("TIMNAS INDONESIA MENANG TIPIS ATAS VIETNAM", text(next, R.id.tvTitle));
        assertEquals("BOLA", text(next, R.id.tvCategory));
        // The hit is logged asynchronously, hence the wait; the trailing space stops a longer path
        // that starts with the same slug from matching.
        waitFor("the screen view", () -> logged("GAv4", "screen /bola/timnas-indonesia-menang-tipis-atas-vietnam "));
    }

    @Test
    public void numbersNextAndPrevSwitchParts() {
        // This article has three content parts, which the paging row shows as buttons 1 to 3.
        Article article = load("read", "kereta-cepat-tambah-jadwal-selama-libur-natal", "1").get(0);
        View page = page(open(list(article), 0), 0);
        ViewGroup paging = page.findViewById(R.id.llPaging);
        assertEquals(3, paging.getChildCount());
        assertEquals("3", text(paging.getChildAt(2), R.id.tvNumber));

        // Trace: Prev on part 1 stays on part 1, Next goes to 2, button "3" jumps to 3, Next on
        // the last part stays on 3, and Prev returns to 2.
        page.findViewById(R.id.btnPrev).performClick();
        assertShownPart(page, "<p>Operator kereta cepat menambah jadwal");
        page.findViewById(R.id.btnNext).performClick();
        assertShownPart(page, "<p>Sebanyak 12 perjalanan tambahan");
        paging.getChildAt(2).performClick();
        assertShownPart(page, "<p>Penumpang diimbau memesan tiket");
        page.findViewById(R.id.btnNext).performClick();
        assertShownPart(page, "<p>Penumpang diimbau memesan tiket");
        page.findViewById(R.id.btnPrev).performClick();
        assertShownPart(page, "<p>Sebanyak 12 perjalanan tambahan");
        // After the moves, the caption is expected to be the one on the article's last image.
        assertEquals(article.images.get(article.images.size() - 1).caption, text(page, R.id.tvCaption));
    }

    @Test
    public void sixPartsWithBacaJugaAndNoContentTypeShowOnePartAtATimeAndReachTheSecondGroup() {
        Article article = load("read", "kereta-cepat-tambah-jadwal-selama-libur-natal", "1").get(0);
        // A null content_type and a hand-built six-part content list take the place of the fetched
        // values, and the first part holds the Baca Juga marker.
        article.content_type = null;
        article.content = new ArrayList<>();
        article.content.add("<p>Part 1</p><!-- Baca_Juga --><p>Part 1 goes on</p>");
        for (int i = 2; i <= 6; i++) {
            article.content.add("<p>Part " + i + "</p>");
        }
        View page = page(open(list(article), 0), 0);
        ViewGroup paging = page.findViewById(R.id.llPaging);
        // Six parts still give only three number buttons, so the numbers are shown in groups of
        // three.
        assertEquals(3, paging.getChildCount());

        // The marker inside part 1 does not add a part: one Next lands on part 2.
        page.findViewById(R.id.btnNext).performClick();
        assertShownPart(page, "<p>Part 2");
        page.findViewById(R.id.btnNext).performClick();
        page.findViewById(R.id.btnNext).performClick();
        assertShownPart(page, "<p>Part 4");
        // After two more Next taps the page is on part 4, and the first button now reads 4, so the
        // row has moved to the second group (4 to 6).
        assertEquals("4", text(paging.getChildAt(0), R.id.tvNumber));
    }

    @Test
    public void relatedAndBacaJugaRowsOpenTheirArticles() {
        DetailActivity activity = open(load("read", "banjir-rob-jakarta-utara-ratusan-warga-mengungsi", "1"), 0);
        View page = page(activity, 0);

        ViewGroup related = page.findViewById(R.id.llRelated);
        // Related rows arrive after the page is built; the test needs at least two of them.
        waitFor("the related rows", () -> related.getChildCount() > 1);
        assertEquals("Video: Suasana Stasiun MRT Jakarta di Pagi Hari", text(related.getChildAt(0), R.id.tvTitle));
        related.getChildAt(1).performClick();
        // The started detail gets the whole related list, with position 1 pointing at the row that
        // was tapped.
        assertOpensDetail(activity, 1, related.getChildCount(), text(related.getChildAt(1), R.id.tvTitle));

        ViewGroup content = page.findViewById(R.id.llContent);
        // The Baca Juga block is the middle child of llContent, between the two WebViews.
        ViewGroup bacaJuga = content.getChildAt(1).findViewById(R.id.ll_list_baca_juga);
        waitFor("the Baca Juga rows", () -> bacaJuga.getChildCount() == 2);
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
        assertEquals("Rupiah Menguat terhadap Dolar AS", text(bacaJuga.getChildAt(0), R.id.txt_title_baca_juga));
        assertEquals("Harga Cabai Naik Jelang Akhir Tahun", text(bacaJuga.getChildAt(1), R.id.txt_title_baca_juga));
        bacaJuga.getChildAt(1).performClick();
        // A Baca Juga tap passes only the two Baca Juga articles, with position 1.
        assertOpensDetail(activity, 1, 2, "Harga Cabai Naik Jelang Akhir Tahun");
    }

    @Test
    public void tagOpensTagList() {
        DetailActivity activity = open(load("read", "dpr-sahkan-ruu-perlindungan-data-pribadi", "1"), 0);
        ViewGroup tagRow = (ViewGroup) ((ViewGroup) page(activity, 0).findViewById(R.id.tblTags)).getChildAt(0);
        // The second tag cell is tapped; the intent must carry the tags_article menu and the tag
        // name as a plain slug.
        tagRow.getChildAt(1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KanalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tags_article", ((LeftMenuItem) next.getSerializableExtra("keyMenu")).slug);
        assertEquals("data-pribadi", next.getStringExtra("keyTagName"));
    }

    @Test
    public void bookmarkSavesOnceAndMarksTheIcon() {
        ArrayList<Article> list = load("read", "rupiah-menguat-terhadap-dolar-as", "1");
        DetailActivity activity = open(list, 0);
        // menuItem waits because the toolbar menu is inflated after setup returns.
        MenuItem bookmark = menuItem(activity, R.id.action_bookmark);
        assertEquals(R.drawable.ic_bookmark, iconRes(bookmark));

        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals("Article tersimpan", ShadowToast.getTextOfLatestToast());
        // Checking content id 1012 in ArticleManager shows the save reached the store, not just
        // the icon.
        assertTrue(ArticleManager.newInstance(app).checkIsBookmark("1012"));
        assertEquals(R.drawable.ic_bookmarked, iconRes(bookmark));

        // A second tap must not save again; it shows the already-bookmarked toast instead.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals("Article ini sudah ada di bookmark Anda", ShadowToast.getTextOfLatestToast());

        // A fresh activity on the same list shows the filled icon, so the state is read back from
        // the store when the menu is built.
        DetailActivity again = open(list, 0);
        assertEquals(R.drawable.ic_bookmarked, iconRes(menuItem(again, R.id.action_bookmark)));
    }

    @Test
    public void shareSendsTitleAndUrlAndIsLogged() {
        Article article = load("read", "rupiah-menguat-terhadap-dolar-as", "1").get(0);
        DetailActivity activity = open(list(article), 0);
        // The call is only there to wait until the menu exists before the action runs; the return
        // value is ignored.
        menuItem(activity, R.id.action_share);
        // The log is cleared so the Answers check below sees only the share event.
        ShadowLog.clear();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_share, 0);

        // Share wraps the ACTION_SEND intent in a chooser, and EXTRA_INTENT holds the inner
        // intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(article.title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(article.title + "\n" + article.url, send.getStringExtra(Intent.EXTRA_TEXT));
        // Each piece is searched across all Answers lines, so the event name and the content id
        // may be on different lines.
        assertTrue(logged("Answers", "share ") && logged("Answers", "contentId=1012"));
    }

    @Test
    public void photoThumbnailOpensGalleryWithCaptions() {
        Article article = load("read", "galeri-foto-festival-kuliner-nusantara-di-jakarta", "1").get(0);
        DetailActivity activity = open(list(article), 0);
        page(activity, 0).findViewById(R.id.frameThumbnail).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1014", ((Article) next.getSerializableExtra("article_item")).content_id);
        // The gallery is built from the captured intent, so it gets the same serialized article
        // the detail screen sent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        ViewGroup images = gallery.findViewById(R.id.ll_gallery);
        // The gallery shows one view per image, in the article's image order, each with that
        // image's caption.
        assertEquals(3, images.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(article.images.get(i).caption, text(images.getChildAt(i), R.id.tv_caption));
        }
    }

    @Test
    public void videoEmbedsPlayerAndBackLeavesFullScreenFirst() {
        DetailActivity activity = open(load("read", "video-suasana-stasiun-mrt-jakarta-di-pagi-hari", "1"), 0);
        View page = page(activity, 0);
        // A video article hides the thumbnail frame and puts the player in the first content
        // WebView.
        assertEquals(View.GONE, page.findViewById(R.id.frameThumbnail).getVisibility());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.llContent)).getChildAt(0);
        assertTrue(html(web).contains("src=\"https://www.youtube.com/embed/Xq7bR2mK9pL\""));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The WebView's chrome client is the activity's own, so full-screen callbacks from the
        // player reach the activity.
        assertSame(activity.getChromeClient(), chrome);

        // The starting orientation is saved to check it is restored after full screen.
        int orientation = activity.getRequestedOrientation();
        View video = new View(activity);
        // A plain View and a no-op callback act as the player entering full screen.
        chrome.onShowCustomView(video, () -> { });
        ViewGroup fullScreen = activity.findViewById(R.id.fullscreen_container);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        assertSame(video, fullScreen.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The first back only leaves full screen: the container is emptied and hidden, the
        // orientation is restored and the activity stays open; the second back finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(0, fullScreen.getChildCount());
        assertEquals(orientation, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationAndLinkLoadTheArticle() {
        // A notification intent carries only the is_gcm flag and a slug, so the activity must
        // fetch the article itself.
        Intent gcm = new Intent(app, DetailActivity.class)
                .putExtra("is_gcm", true).putExtra("slug", "harga-cabai-naik-jelang-akhir-tahun");
        DetailActivity fromGcm = Robolectric.buildActivity(DetailActivity.class, gcm).setup().get();
        assertEquals("HARGA CABAI NAIK JELANG AKHIR TAHUN", text(page(fromGcm, 0), R.id.tvTitle));
        // The progress view must be hidden once the fetched article is shown.
        assertEquals(View.GONE, fromGcm.findViewById(R.id.progress).getVisibility());

        // A VIEW intent whose path ends in the flood article's slug must open that article.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.news-portal.example/news/2026/12/15/banjir-rob-jakarta-utara-ratusan-warga-mengungsi"));
        link.setClass(app, DetailActivity.class);
        DetailActivity fromLink = Robolectric.buildActivity(DetailActivity.class, link).setup().get();
        assertEquals("BANJIR ROB RENDAM JAKARTA UTARA, RATUSAN WARGA MENGUNGSI", text(page(fromLink, 0), R.id.tvTitle));
        waitFor("the screen view", () -> logged("GAv4", "screen /news/banjir-rob-jakarta-utara-ratusan-warga-mengungsi "));
    }

    @Test
    public void notificationWithoutNetworkToastsError() {
        // A null active network makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent gcm = new Intent(app, DetailActivity.class)
                .putExtra("is_gcm", true).putExtra("slug", "harga-cabai-naik-jelang-akhir-tahun");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, gcm).setup().get();

        waitFor("the error toast", () -> "You are not connected to internet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // With the fetch failed, the pager adapter holds no pages and the progress view is hidden
        // again.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    // --- helpers ---

    /** Loads articles from the API stand-in through the app's interactor. */
    private ArrayList<Article> load(String mode, String slug, String limit) {
        // The list collects the callback's result, because the anonymous listener can only add to
        // a final local.
        ArrayList<ArrayList<Article>> box = new ArrayList<>();
        new LoadArticleInteractorImpl(app).loadArticle(mode, "", slug, "", "", limit, "0",
                new LoadArticleInteractor.OnFinishedListener() {
                    @Override
                    public void OnFinished(ArrayList<Article> result) {
                        box.add(result);
                    }

                    @Override
                    public void OnError(String message) {
                        // An error callback fails the test at once instead of letting the wait
                        // time out.
                        throw new AssertionError(message);
                    }
                }, true);
        // Polls until OnFinished has run, then returns the first delivered list.
        waitFor("articles " + mode, () -> !box.isEmpty());
        return box.get(0);
    }

    /**
     * Wraps one article in the ArrayList type the article_list extra takes.
     */
    private static ArrayList<Article> list(Article article) {
        ArrayList<Article> list = new ArrayList<>();
        list.add(article);
        return list;
    }

    private DetailActivity open(ArrayList<Article> articles, int position) {
        // DetailActivity reads its list from article_list and the page to show from position;
        // setup() runs it through create, start and resume.
        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("article_list", articles).putExtra("position", position);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The view of the pager's page at the index, once it is shown. */
    private static View page(DetailActivity activity, int index) {
        // A one-slot array lets the polling lambda hand back the view it finds.
        View[] found = new View[1];
        waitFor("page " + index, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages alive, so the fragment is matched by its
                // position argument, and only once its view exists.
                if (f instanceof DetailArticleFragment && f.getArguments().getInt("position") == index
                        && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static MenuItem menuItem(DetailActivity activity, int id) {
        waitFor("the menu", () -> activity.getToolbar().getMenu().findItem(id) != null);
        return activity.getToolbar().getMenu().findItem(id);
    }

    private static int iconRes(MenuItem item) {
        // The icon is unwrapped in case it was wrapped for tinting, so the shadow can report the
        // resource id it was created from.
        Drawable icon = DrawableCompat.unwrap(item.getIcon());
        return shadowOf(icon).getCreatedFromResId();
    }

    private static void assertOpensDetail(DetailActivity activity, int position, int size, String title) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing position extra fail the comparison.
        assertEquals(position, next.getIntExtra("position", -1));
        ArrayList<?> list = (ArrayList<?>) next.getSerializableExtra("article_list");
        assertEquals(size, list.size());
        assertEquals(title, ((Article) list.get(position)).title);
    }

    /** After a part change, the old part's WebView goes after 200 ms; the one left shows the part. */
    private static void assertShownPart(View page, String start) {
        ViewGroup content = page.findViewById(R.id.llContent);
        waitFor("one part shown", () -> content.getChildCount() == 1);
        // Prefixing "<body>" checks the part's text starts the page body rather than appearing
        // later in it.
        assertTrue(html(content.getChildAt(0)).contains("<body>" + start));
    }

    private static String html(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view fails here with an assertion instead of a NullPointerException on the
        // next line.
        assertNotNull(view);
        return view.getText().toString();
    }

    private static boolean logged(String tag, String part) {
        // True if any line logged under the tag contains the fragment as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(part));
    }
}
