package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.home.classtimeline.TimelineItemActions;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pull.pullableview.RefreshLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A class post as the timeline opens it: ClassChatDetailActivity loads the post, the like button
 * likes it (the count shows on the button), the reply bar opens QuickReplyActivity, and the sent
 * reply shows in the detail's reply list once the detail reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPostDetailTest {

    private long timelineid;
    private Intent main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13900000032", "pass32", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(12, "阳光幼儿园", "大二班");
        ClassApi.Member mumInClass = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member dadInClass = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
        timelineid = ClassApi.addPost(dadInClass, "今天去春游啦");
        main = Home.signInOnLoginScreen(mum);
        assertNotNull(main);
    }

    static String call(int api, RequestParam p) {
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.getInstance().getApi3(api, p, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                reply.set(String.valueOf(e));
            }
        });
        Home.await(() -> reply.get() != null);
        return reply.get();
    }

    /** The detail screen the timeline's first row opens (TimelineItemActions.onMessageClick). */
    private ClassChatDetailActivity openFromTimeline() {
        CheckinClassBean my = GsonUtil.fromJson(call(R.string.parent_class_list, new RequestParam()),
                ParentClassListParseBean.class).checkins.get(0).getCheckinClassBean();
        RequestParam p = new RequestParam().addParam("checkinid", my.checkinid).addParam("page", "1").addParam("pagesize", "10");
        TimelineFeedListParseBean feed = GsonUtil.fromJson(call(R.string.parent_timeline_feed_v3, p), TimelineFeedListParseBean.class);
        List<TimelineBean> rows = TimelineFeedListParseBean.listMainInClass(feed.main, my.getCheckin());
        Activity home = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        new TimelineItemActions(new RefreshLayout(home), null, null).onMessageClick(home, rows.get(0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassChatDetailActivity.class.getName(), open.getComponent().getClassName());
        ClassChatDetailActivity detail = Robolectric.buildActivity(ClassChatDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.listDetail);
        Home.await(() -> list.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String likeText(Activity a) {
        return ((TextView) a.findViewById(R.id.text_chatlist_detail_zan).findViewById(R.id.tv_like)).getText().toString();
    }

    @Test
    public void likingAndReplyingShowInTheDetail() {
        ClassChatDetailActivity detail = openFromTimeline();
        assertEquals("今天去春游啦", ((TextView) detail.findViewById(R.id.textContent)).getText().toString());
        ListView list = detail.findViewById(R.id.listDetail);
        int rowsBefore = list.getAdapter().getCount();

        detail.findViewById(R.id.text_chatlist_detail_zan).performClick();
        Home.await(() -> !ClassApi.likesOf(timelineid).isEmpty() && likeText(detail).equals("1"));
        assertEquals(Collections.singletonList("乐乐妈妈"), ClassApi.likesOf(timelineid));

        detail.findViewById(R.id.rel_bottom_text).performClick();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(QuickReplyActivity.class.getName(), open.getComponent().getClassName());
        QuickReplyActivity box = Robolectric.buildActivity(QuickReplyActivity.class, open).setup().get();
        ((EditText) box.findViewById(R.id.edit_reply_content)).setText("玩得真开心");
        box.findViewById(R.id.btn_reply_send).performClick();
        Home.await(box::isFinishing);
        assertEquals(Arrays.asList("玩得真开心"), ClassApi.repliesOf(timelineid));

        shadowOf(detail).receiveResult(open, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        Home.await(() -> list.getAdapter().getCount() > rowsBefore);
        assertEquals(rowsBefore + 1, list.getAdapter().getCount());
    }
}
