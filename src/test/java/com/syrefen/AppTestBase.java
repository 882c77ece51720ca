package com.syrefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.iainconnor.objectcache.CacheManager;
import com.syrefen.db.ArticleManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

/**
 * Does the host's part for every test: the news API stand-in runs on this machine and the app is
 * pointed at it; each test starts with a fresh process-wide cache and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startNewsApi() {
        System.setProperty("api.endpoint", NewsApiServer.start());
    }

    @Before
    public void resetProcessSingletons() throws Exception {
        setStatic(ArticleManager.class, "instance", null);
        setStatic(CacheManager.class, "instance", null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** From now on, records each position at which the adapter reports inserted rows. */
    public static List<Integer> insertedPositions(RecyclerView.Adapter<?> adapter) {
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        return inserted;
    }

    /**
     * Runs the main looper, moving its clock on with real time, until the condition holds, for at
     * most 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
