package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import pull.pullableview.RefreshLayout;

/**
 * Posting to the class timeline from the class home: the publish button's chooser opens
 * PublishInClassActivity for a text post; an empty post is refused with the screen's own hint and
 * sends nothing; a text post reaches the server and shows in the timeline once it refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishInClassTest {

    private ClassApi.Klass klass;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000041", "pass41", "乐乐妈妈");
        klass = ClassApi.createClass(13, "阳光幼儿园", "大三班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
    }

    @Test
    public void anEmptyPostIsRefusedAndATextPostShowsInTheTimeline() throws Exception {
        // the device has room (the screen asks for 60 MB free before publishing)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000041", "pass41", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> {
            View publish = aty.findViewById(R.id.iv_publish);
            if (publish != null) publish.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tv_text) != null;
        }, "the publish chooser did not open");
        Dialog chooser = ShadowDialog.getLatestDialog();
        Thread.sleep(600); // past the chooser's rapid-click guard
        chooser.findViewById(R.id.tv_text).performClick();
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(PublishInClassActivity.class.getName(), open.getComponent().getClassName());

        PublishInClassActivity screen = Robolectric.buildActivity(PublishInClassActivity.class, open).setup().get();
        EditText edit = screen.findViewById(R.id.edit_content);
        edit.setText("   ");
        Thread.sleep(600); // past the screen's rapid-click guard (500 ms since the last click)
        screen.findViewById(R.id.btn_commit).performClick();
        Await.until(() -> true, "");
        assertEquals(screen.getString(R.string.publish_hint_huati_content), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, ClassApi.postCount(klass));

        Thread.sleep(600);
        edit.setText("今天去春游啦");
        screen.findViewById(R.id.btn_commit).performClick();
        Await.until(screen::isFinishing, "the post was not sent");
        assertEquals(1013, shadowOf(screen).getResultCode());
        assertEquals(1, ClassApi.postCount(klass));

        RefreshLayout list = aty.findViewById(R.id.listView);
        RecyclerView rv = list.getRecyclerView();
        list.autoRefresh();
        Await.until(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.textContent);
                if (t != null && "今天去春游啦".equals(t.getText().toString())) return true;
            }
            return false;
        }, "the new post did not show in the timeline");
    }
}
