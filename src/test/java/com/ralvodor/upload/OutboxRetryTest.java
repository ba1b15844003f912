/*
 * Sends a photo post from the class home while UploadApi refuses uploads, then follows the failure
 * through the outbox bar into OutBoxActivity. The first test lets uploads through again, moves the
 * clock and presses start all. It then waits for the post to reach the backend class, leave the
 * outbox, hide the bar and show in the timeline. The second test stops the publish service and
 * checks the failed post is still listed. setUp makes one parent account in one class, whose phone
 * and password the tests log in with.
 */
package com.ralvodor.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A class post with a photo whose upload fails stays in the outbox: the class home's outbox bar tells of it and
 * opens the outbox, which shows the post as interrupted; once the storage service takes uploads again, "start all"
 * sends it and the post shows in the class timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboxRetryTest {

    private ClassApi.Klass klass;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // The phone number and password here must match the ones both tests pass to
        // AppStart.mainScreen.
        AccountApi.Account mum = AccountApi.createAccount("13900000091", "pass91", "乐乐妈妈");
        klass = ClassApi.createClass(19, "阳光幼儿园", "大九班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
    }

    @Test
    public void aFailedPhotoUploadStaysInTheOutboxAndIsSentOnRetry() throws Exception {
        // Set before the app starts, so the very first upload of the post already fails.
        UploadApi.refuse(true);
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000091", "pass91", AppKeys.TAB_CLASS_HOME);
        TextView bar = sendFailing(aty);
        OutBoxActivity outbox = openOutbox(aty, bar);
        ListView list = outbox.findViewById(R.id.act_outbox_listview);
        // Exactly one entry, the failed post; its row is built straight from the adapter to read
        // the error text.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(outbox.getString(R.string.outbox_upload_interrupt),
                ((TextView) row.findViewById(R.id.outbox_item_errorinfo_tv)).getText().toString());
        // Neither the post nor the photo reached the backend, so the failure happened at the
        // upload, before any post was created.
        assertEquals(0, ClassApi.postCount(klass));
        assertEquals(0, UploadApi.fileCount());

        UploadApi.refuse(false);
        // the upload manager hands a retried entry back after uptime 5000 ms, long past on a device in use
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        outbox.findViewById(R.id.right_btn).performClick(); // "start all"
        // Waits on the backend first; one stored file then shows the photo was uploaded once by
        // the retry. The later waits check, in turn, that the outbox emptied, the bar hid and the
        // timeline shows the text.
        Await.until(() -> ClassApi.postCount(klass) == 1, "the retried post did not reach the class");
        assertEquals(1, UploadApi.fileCount());
        Await.until(() -> list.getAdapter().getCount() == 0, "the sent post stayed in the outbox");
        Await.until(() -> !bar.isShown(), "the outbox bar stayed");
        Await.until(() -> ClassPost.timelineShows(aty, "春游的照片"), "the post did not show in the timeline");
    }

    @Test
    public void aFailedPostStaysInTheOutboxWhenThePublishServiceStops() throws Exception {
        UploadApi.refuse(true);
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000091", "pass91", AppKeys.TAB_CLASS_HOME);
        TextView bar = sendFailing(aty);

        // Destroys the service from the last send, the one holding the failing post, before the
        // outbox is opened, so the entry must outlive the service.
        ClassPost.publishService.destroy();
        ListView list = openOutbox(aty, bar).findViewById(R.id.act_outbox_listview);
        assertEquals("the post left the outbox", 1, list.getAdapter().getCount());
    }

    /** A photo post sent while uploads fail: the class home's outbox bar, once it tells of the failure. */
    private static TextView sendFailing(ClassGuideFragmentAty aty) throws Exception {
        // send also starts the PublishService; the outbox bar is the class home's R.id.text view.
        ClassPost.send(aty, "春游的照片");
        TextView bar = aty.findViewById(R.id.text);
        // Both conditions are waited for, so a bar that is visible with any other text does not
        // pass.
        Await.until(() -> bar.isShown() && bar.getText().toString().equals(aty.getString(R.string.classchat_sendfail)),
                "the failed upload was not reported");
        return bar;
    }

    /** The outbox bar, tapped: the outbox it opens. */
    private static OutBoxActivity openOutbox(ClassGuideFragmentAty aty, TextView bar) {
        ((View) bar.getParent()).performClick();
        // The tap goes to the bar's parent, not the TextView; the outbox is built from the intent
        // that tap started, taken from the main screen's shadow.
        return Robolectric.buildActivity(OutBoxActivity.class, shadowOf(aty).getNextStartedActivity()).setup().get();
    }
}
