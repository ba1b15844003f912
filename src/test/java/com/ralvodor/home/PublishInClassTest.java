package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting to the class timeline on PublishInClassActivity: an empty post is refused with the
 * screen's own hint and sends nothing; a text post reaches the server and shows in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishInClassTest {

    private ClassApi.Klass klass;
    private CheckinClassBean my;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000041", "pass41", "乐乐妈妈");
        klass = ClassApi.createClass(13, "阳光幼儿园", "大三班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        Home.signInOnLoginScreen(mum);
        my = GsonUtil.fromJson(ClassPostDetailTest.call(R.string.parent_class_list, new RequestParam()),
                ParentClassListParseBean.class).checkins.get(0).getCheckinClassBean();
    }

    @Test
    public void anEmptyPostIsRefusedAndATextPostShowsInTheFeed() throws Exception {
        // the device has room (the screen asks for 60 MB free before publishing)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishInClassActivity.class)
                .putExtra("PUBLISH_TYPE", "TYPE_DONGTAI").putExtra("checkin", my);
        PublishInClassActivity screen = Robolectric.buildActivity(PublishInClassActivity.class, open).setup().get();
        EditText edit = screen.findViewById(R.id.edit_content);

        edit.setText("   ");
        Thread.sleep(600); // past the screen's rapid-click guard (500 ms since the last click)
        screen.findViewById(R.id.btn_commit).performClick();
        Home.await(() -> true);
        assertEquals(screen.getString(R.string.publish_hint_huati_content), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, ClassApi.postCount(klass));

        Thread.sleep(600);
        edit.setText("今天去春游啦");
        screen.findViewById(R.id.btn_commit).performClick();
        Home.await(screen::isFinishing);
        assertEquals(1013, shadowOf(screen).getResultCode());

        RequestParam p = new RequestParam().addParam("checkinid", my.checkinid).addParam("page", "1").addParam("pagesize", "10");
        TimelineFeedListParseBean feed = GsonUtil.fromJson(ClassPostDetailTest.call(R.string.parent_timeline_feed_v3, p),
                TimelineFeedListParseBean.class);
        assertEquals(1, feed.main.size());
        assertEquals("今天去春游啦", feed.main.get(0).data.content);
        assertEquals(1, ClassApi.postCount(klass));
    }
}
