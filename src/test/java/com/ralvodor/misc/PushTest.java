/*
 * The test signs in through the main screen and hands a built push straight to
 * GexinIntentService's data callback. It then checks the Getui acknowledgement, waits for the
 * posted notification, and checks its ticker and the WebviewAct intent behind its content intent,
 * which must also set up cleanly. Finally it waits for the notice to appear in MessageCache under
 * the signed-in openid. setUp empties the server, creates the account and runs welcome before each
 * test.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.igexin.GexinIntentService;
import com.ralvodor.igexin.MessageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/** A Getui message reaching the signed-in app is acknowledged and stored; its notification opens the linked page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The same URL is put into the payload and expected back as the page intent's weburl.
     */
    private static final String PAGE = "http://127.0.0.1:18089/h5/notice?id=3";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.createAccount("13900000051", "pass51", "多多妈妈");
        Misc.welcome();
    }

    /**
     * This builds a message with task id task7 and message id msg7. Its JSON payload has an aps
     * part carrying the alert text and the notification flag, and a customMsg part carrying the
     * link, the push record id and the notice data.
     */
    private static GTTransmitMessage notice(String url) {
        String payload = "{\"aps\":{\"data\":\"0|3\",\"alert\":\"明天放假一天\",\"notification\":1,\"time\":1700000000},"
                + "\"customMsg\":{\"type\":\"public\",\"url\":\"" + url + "\",\"pushRecordId\":77,"
                + "\"data\":{\"cid\":3,\"type\":1,\"name\":\"园所通知\",\"createdatetime\":1700000000}}}";
        return new GTTransmitMessage("app", "task7", "msg7", payload.getBytes());
    }

    @Test
    public void aPushedNoticeIsStoredAndItsNotificationOpensTheLinkedPage() {
        AppStart.mainScreen("13900000051", "pass51", null);
        GexinIntentService service = Robolectric.setupService(GexinIntentService.class);
        service.onReceiveMessageData(service, notice(PAGE));
        // The acknowledgement entry joins the message's task and message ids with a code.
        assertTrue(PushManager.getInstance().getSentFeedback().contains("task7/msg7/90001"));

        NotificationManager nm = com.ralvodor.notification.NotificationHelper.getInstance().getNotificationManager(app);
        // The test waits until a notification exists under id 9 before reading it.
        Await.until(() -> shadowOf(nm).getNotification(9) != null, "no notification");
        Notification n = shadowOf(nm).getNotification(9);
        assertEquals("明天放假一天", n.tickerText.toString());
        // The saved intent is the one wrapped by the notification's PendingIntent.
        Intent page = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebviewAct.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("weburl"));
        assertNotNull(Robolectric.buildActivity(WebviewAct.class, page).setup().get());

        String openid = LocalPrefs.getString("openid", "");
        // Stored notices are queried under the openid kept in LocalPrefs, and the test waits until
        // exactly one is there.
        Await.until(() -> MessageCache.getInstance().queryPublicMessages(openid).size() == 1, "notice not stored");
        PublicMessageBean stored = MessageCache.getInstance().queryPublicMessages(openid).get(0);
        assertEquals("明天放假一天", stored.text);
        // The stored pushRecordId is the 77 taken from customMsg.
        assertEquals(77, stored.pushRecordId);
    }

}
