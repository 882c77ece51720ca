/*
 * Covers push handling: the messaging service turns a data message into a notification when the
 * "notif" preference is on; a token refresh subscribes to the news topic and switches that
 * preference on; and the notification's intent opens DetailActivity for the article's slug.
 * receive builds the service through Robolectric and hands it a RemoteMessage. notifyArticle
 * asserts that exactly one notification was posted and returns the intent saved in its
 * PendingIntent.
 */
package com.syrefen.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.syrefen.AppTestBase;
import com.syrefen.R;
import com.syrefen.activity.DetailActivity;
import com.syrefen.helper.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Push: notification from a message, token refresh turning push on, the notification opening its article. */
public class PushNotificationTest extends AppTestBase {

    private static final String SLUG = "timnas-indonesia-menang-tipis-atas-vietnam";
    private static final String TITLE = "Timnas Indonesia Menang Tipis atas Vietnam";

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void receive(Map<String, String> data) {
        Robolectric.buildService(XFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void setNotif(boolean on) {
        // commit writes the flag synchronously, so the service sees it when the message arrives.
        PreferenceManager.getPreference(ctx).edit().putBoolean("notif", on).commit();
    }

    /** Receives the article's message with push on and returns the posted notification's intent. */
    private Intent notifyArticle() {
        receive(Map.of("title", TITLE, "slug", SLUG));
        assertEquals(1, notifications().size());
        // The notification's PendingIntent is unwrapped through its shadow to get the intent it
        // would fire.
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void messagePostsNotificationThatOpensTheArticle() {
        setNotif(true);
        Intent open = notifyArticle();

        Notification n = notifications().get(0);
        // The notification title is "SYREFEN", and the message title is its text.
        assertEquals("SYREFEN", shadowOf(n).getContentTitle().toString());
        assertEquals(TITLE, shadowOf(n).getContentText().toString());
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // The intent marks itself as coming from push with is_gcm, starts at position 0 and passes
        // the slug, so DetailActivity loads the article itself.
        assertTrue(open.getBooleanExtra("is_gcm", false));
        assertEquals(0, open.getIntExtra("position", -1));
        assertEquals(SLUG, open.getStringExtra("slug"));
    }

    @Test
    public void nothingIsPostedWithPushOffOrAnEmptyPayload() {
        setNotif(false);
        // With push off, a full message posts nothing. With push on, a message with no data posts
        // nothing either.
        receive(Map.of("title", TITLE, "slug", SLUG));
        assertEquals(0, notifications().size());
        setNotif(true);
        receive(Map.of());
        assertEquals(0, notifications().size());
    }

    @Test
    public void tokenRefreshSubscribesAndTurnsPushOn() {
        Robolectric.buildService(XFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        // The first log under the FirebaseMessaging tag must be the news topic subscription.
        assertEquals("subscribeToTopic news", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertTrue(PreferenceManager.getPreference(ctx).getBoolean("notif", false));
        // Push is on here only because of the token refresh, and a posted notification proves it.
        notifyArticle();
    }

    @Test
    public void notificationIntentLoadsAndShowsTheArticle() {
        setNotif(true);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, notifyArticle()).setup().get();

        ViewPager pager = detail.findViewById(R.id.pager);
        // DetailActivity fetches the article by slug first, so the test waits for one page in the
        // adapter and one laid-out child.
        waitFor("the article page", () -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
        TextView title = pager.getChildAt(0).findViewById(R.id.tvTitle);
        // The page shows the title upper-cased.
        assertEquals(TITLE.toUpperCase(), title.getText().toString());
    }
}
