/*
 * Checks which ad calls the home and channel presenters make on their view after loadAds, based on
 * the ads config from the server. A dynamic proxy stands in as the KanalFragmentView and records
 * each method name in call order. Answers arrive asynchronously, so each test waits on the
 * recorded calls or on a cache log before comparing.
 */
package com.syrefen.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syrefen.AppTestBase;
import com.syrefen.interactor.LoadAdsInteractorImpl;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.interactor.LoadArticleOfflineInteractorImpl;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.view.KanalFragmentView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which ad slots the home and channel lists ask for, from the ads config the server gives. */
public class AdsSlotsTest extends AppTestBase {

    private final List<String> calls = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The proxy returns null for every call and only records its name, so the presenter runs
     * without a real fragment.
     */
    private final KanalFragmentView view = (KanalFragmentView) Proxy.newProxyInstance(
            KanalFragmentView.class.getClassLoader(), new Class<?>[]{KanalFragmentView.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                return null;
            });

    /**
     * The group is built from the given slug and keyword, with the other presenter arguments null.
     * The returned list is the live calls list, so it keeps filling as answers arrive.
     */
    private List<String> adCallsOfChannel(String slug, String keyword) {
        calls.clear();
        new KanalFragmentPresenterImpl(view, new LoadArticleInteractorImpl(context),
                new LoadArticleOfflineInteractorImpl(context), new LoadAdsInteractorImpl(context),
                LeftMenuItem.newInstance("Kanal", slug), null, keyword, null).loadAds();
        return calls;
    }

    @Test
    public void homeWithoutNativeFeedSlotGetsItsBannersAndThePlainAdapter() {
        new HomeFragmentPresenterImpl(view, context, new LoadArticleInteractorImpl(context),
                new LoadArticleOfflineInteractorImpl(context), new LoadAdsInteractorImpl(context)).loadAds();
        waitFor("the home ads", () -> calls.contains("loadDefaultAdapter"));
        // Home gets its top and bottom banners and the plain adapter, in that order, because its
        // config has no native feed slot.
        assertEquals(Arrays.asList("showAmpiriBannerTop", "showAmpiriBannerBottom", "loadDefaultAdapter"), calls);
    }

    @Test
    public void channelsUseTheFirstPartOfTheSlugAndSearchAsksForNone() {
        // The slug "bola,liga-inggris" picks the "bola" config, which yields a top banner and a
        // native feed.
        List<String> bola = adCallsOfChannel("bola,liga-inggris", null);
        waitFor("the bola ads", () -> bola.size() == 2);
        assertEquals(Arrays.asList("showAmpiriBannerTop", "showAmpiriNativeFeed"), bola);

        List<String> search = adCallsOfChannel("search", "jakarta");
        // A search asks for no ads: once the cached ads have been handed over, the view has
        // received no calls at all.
        waitFor("the cached ads to be handed over", () -> ShadowLog.getLogsForTag("CACHE").stream()
                .anyMatch(log -> log.msg.equals("Success get ads from cache")));
        assertEquals(new ArrayList<String>(), search);
    }
}
