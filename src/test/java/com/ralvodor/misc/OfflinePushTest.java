/*
 * One test runs the offline-push screen twice with the same push intent. The first run happens
 * right after welcome, while signed out: the push's payload should be handed to the login screen
 * and the push screen should finish. The second run happens after signing in through the main
 * screen: the push should lead to the main screen's class home tab. Afterwards the Getui feedback
 * list must hold an acknowledgement built from the push's task and message ids.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.ralvodor.AppStart;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.OfflineNotificationActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.fragment.ClassGuideFragmentAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The screen a push tapped while the app is not running opens: it acknowledges the push and goes on to the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theOfflinePushScreenAcknowledgesAndOpensTheMainScreenOrTheLogin() {
        Backend.start();
        Backend.reset();
        AccountApi.createAccount("13900000052", "pass52", "多多爸爸");
        // welcome leaves the app signed out, which is the state the first run needs.
        Misc.welcome();
        Intent push = new Intent(app, OfflineNotificationActivity.class)
                .putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", "{\"a\":1}");
        OfflineNotificationActivity out = Robolectric.buildActivity(OfflineNotificationActivity.class, push).setup().get();
        Intent next = shadowOf(out).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The payload is handed over unchanged under OFFLINE_PUSH_DATA.
        assertEquals("{\"a\":1}", next.getStringExtra("OFFLINE_PUSH_DATA"));
        assertTrue(out.isFinishing());

        AppStart.mainScreen("13900000052", "pass52", null);
        // Clearing the queue drops the screens that mainScreen started, so the next read sees only
        // the start made by the second push screen.
        shadowOf((android.app.Application) app).clearNextStartedActivities();
        OfflineNotificationActivity in = Robolectric.buildActivity(OfflineNotificationActivity.class, push).setup().get();
        next = shadowOf(in).getNextStartedActivity();
        assertEquals(ClassGuideFragmentAty.class.getName(), next.getComponent().getClassName());
        assertEquals("ClassHome", next.getStringExtra("Class"));
        List<String> acks = PushManager.getInstance().getSentFeedback();
        // The acknowledgement entry joins the intent's taskid and messageid with a code.
        assertTrue(acks.contains("t1/m1/90002"));
    }
}
