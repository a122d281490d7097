/*
 * Checks how GcmIntentService turns a push message into a notification, and where tapping that
 * notification leads. push() broadcasts the message and idles the main looper so the receiver
 * passes it on. It then runs the service on the intent that was started and reads the notification
 * posted under GcmIntentService.NOTIFICATION_ID. tap() recovers the intent behind the
 * notification's content PendingIntent. The tests launch the dashboard with that intent to see
 * which activity it opens, and also cover link, unknown-type, unsuccessful and picture pushes.
 */
package com.lanrador.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the push as the push service would and lets GcmIntentService handle what the receiver hands it. */
    Notification push(JSONObject message) {
        // Cleared first, so a push the service drops cannot leave a notification from an earlier
        // call; a null return then means nothing was posted.
        notifications.cancelAll();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lanrador.in").putExtra("message", message.toString()));
        // Idling the main looper delivers the broadcast; the service intent the receiver started
        // is then taken and handled synchronously on a service the test builds itself.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().handleIntent();
        return shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    /**
     * The fields every push here carries: success is 1 and push_image is empty unless a test calls
     * put on the result, which replaces that key.
     */
    static JSONObject message(String type, String id) throws Exception {
        return new JSONObject().put("success", 1).put("push_type", type).put("push_id", id)
                .put("push_title", "Price drop").put("push_desc", "Now cheaper").put("push_image", "");
    }

    /**
     * Reads back the intent stored in the notification's PendingIntent without sending it.
     */
    static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aProductPushPostsANotificationWhoseTapOpensTheResultPageThroughTheDashboard() throws Exception {
        Notification notification = push(message("pr", "Nova X2 Phone"));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Price drop", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tap(notification);
        assertEquals(ActivityDashboard.class.getName(), tap.getComponent().getClassName());

        ActivityDashboard dashboard = launch(ActivityDashboard.class, tap);
        Intent result = started(dashboard);
        assertEquals(ActivityResultPage.class.getName(), result.getComponent().getClassName());
        assertEquals("Nova X2 Phone", result.getStringExtra("query"));
    }

    @Test
    public void pushRoutingRules() throws Exception {
        // Each route pairs a push_type with the isdeals value the detail intent should carry. The
        // default given to getBooleanExtra is the opposite value, so a missing extra fails the
        // check instead of passing by chance.
        for (String[] route : new String[][]{{"de", "true"}, {"dd", "false"}}) {
            ActivityDashboard dashboard = launch(ActivityDashboard.class, tap(push(message(route[0], "l1"))));
            Intent detail = started(dashboard);
            assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
            assertEquals("l1", detail.getStringExtra("query"));
            assertEquals(Boolean.parseBoolean(route[1]), detail.getBooleanExtra("isdeals", !Boolean.parseBoolean(route[1])));
        }

        // With push_link set, the tap becomes a view intent for that URL.
        Intent link = tap(push(message("pr", "x").put("push_link", "http://shop.example/sale")));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://shop.example/sale", link.getDataString());

        // An unknown type such as zz falls back to the splash screen, and success 0 posts nothing,
        // so the lookup in push() returns null.
        assertEquals(ActivitySplash.class.getName(), tap(push(message("zz", "x"))).getComponent().getClassName());
        assertNull(push(message("pr", "x").put("success", 0)));

        // With an image, the notification may appear only after push() returns, so the test waits
        // until there is exactly one. It then carries a picture extra and shows the description as
        // sub text.
        push(message("pr", "x").put("push_image", "drawable://" + R.drawable.ic_notification));
        await(() -> shadowOf(notifications).size() == 1);
        Notification picture = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertTrue(picture.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals("Now cheaper", picture.extras.getString(Notification.EXTRA_SUB_TEXT));
    }
}
