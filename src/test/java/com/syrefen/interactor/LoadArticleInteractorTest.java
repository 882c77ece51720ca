/*
 * Exercises LoadArticleInteractorImpl: answers are served from cache once a load has been saved, a
 * refresh goes back to the server, concurrent loads are cached separately, and a failure becomes
 * an error message. Cache use is read from "CACHE" log messages. The listener drops each answer
 * into one list, so a load returns whichever came first, articles or message.
 */
package com.syrefen.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrefen.AppTestBase;
import com.syrefen.model.Article;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The cache-first loading that every list rests on, and its server error path. */
public class LoadArticleInteractorTest extends AppTestBase {

    /**
     * Holds both success lists and error strings in arrival order, which is why load returns
     * Object and callers cast it.
     */
    private final ArrayList<Object> answers = new ArrayList<>();

    private final LoadArticleInteractor.OnFinishedListener listener = new LoadArticleInteractor.OnFinishedListener() {
        @Override
        public void OnFinished(ArrayList<Article> articles) {
            answers.add(articles);
        }

        @Override
        public void OnError(String message) {
            answers.add(message);
        }
    };

    private Object load(String mode, boolean refresh) {
        answers.clear();
        // Every call uses mode-dependent requests for the "news" group with the fixed arguments
        // "10" and "0"; only mode and refresh vary.
        new LoadArticleInteractorImpl(RuntimeEnvironment.getApplication())
                .loadArticle(mode, "", "news", "", "", "10", "0", listener, refresh);
        waitFor("an answer", () -> !answers.isEmpty());
        return answers.get(0);
    }

    private static boolean servedFromCache() {
        return ShadowLog.getLogsForTag("CACHE").stream().anyMatch(log -> log.msg.equals("Success get article from cache"));
    }

    @Test
    public void aSecondLoadIsServedFromTheCacheUnlessRefreshed() {
        ArrayList<Article> first = (ArrayList<Article>) load("category", false);
        assertEquals(6, first.size());
        // The first load comes from the server, since no cache message was logged.
        assertTrue(!servedFromCache());
        // The cache write finishes after the answer, so the second load waits for it or could
        // still go to the server.
        waitFor("the cache write", () -> ShadowLog.getLogsForTag("CACHE").stream()
                .anyMatch(log -> log.msg.equals("Success save article to cache")));

        ArrayList<Article> second = (ArrayList<Article>) load("category", false);
        assertEquals(first.get(0).content_id, second.get(0).content_id);
        assertTrue(servedFromCache());

        ShadowLog.clear();
        // The log is cleared first, so the check sees only this load. With refresh true the cache
        // is skipped although an entry exists.
        assertEquals(6, ((ArrayList<Article>) load("category", true)).size());
        assertTrue(!servedFromCache());
    }

    @Test
    public void twoLoadsUnderWayAtOnceAreEachCachedUnderTheirOwnRequest() {
        LoadArticleInteractorImpl interactor = new LoadArticleInteractorImpl(RuntimeEnvironment.getApplication());
        interactor.loadArticle("category", "", "news", "", "", "10", "0", listener, false);
        interactor.loadArticle("category", "", "bola", "", "", "10", "0", listener, false);
        // Both requests must answer and both saves finish before the check, or the news entry
        // could still be missing.
        waitFor("both answers and cache writes", () -> answers.size() == 2 && ShadowLog.getLogsForTag("CACHE").stream()
                .filter(log -> log.msg.equals("Success save article to cache")).count() == 2);

        ShadowLog.clear();
        ArrayList<Article> news = (ArrayList<Article>) load("category", false);
        assertTrue(servedFromCache());
        // The cached answer starts with 1016, the news group's first id, so the bola load that ran
        // alongside did not overwrite the news entry.
        assertEquals("1016", news.get(0).content_id);
    }

    @Test
    public void aServerErrorReachesTheListenerAsAMessage() {
        // An unknown mode makes the server call fail, and the listener gets this message instead
        // of a list.
        assertEquals("Failed to get data from internet, please pull down to refresh", load("no-such-mode", false));
    }
}
