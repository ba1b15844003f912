package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.timeline.bean.TimelineLikeParseBean;
import com.ralvodor.timeline.bean.TimelineReplyAddParseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The class timeline as the class home loads it: the parent's class list, posting to the class,
 * a like and a reply, then the feed pages split into timeline rows (content, buttons, likes,
 * replies, line). Requests carry the parameters TimelineRequest / PublishInClassActivity send.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTimelineFeedTest {

    private CheckinClassBean myClass;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000021", "pass21", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        Home.login(mum);

        ParentClassListParseBean list = GsonUtil.fromJson(call(R.string.parent_class_list, new RequestParam()),
                ParentClassListParseBean.class);
        assertTrue(list.isSuccess());
        assertEquals(1, list.checkins.size());
        myClass = list.checkins.get(0).getCheckinClassBean();
        assertEquals("大一班", myClass.classname);
        assertEquals("乐乐", myClass.babyName);
    }

    private static String call(int api, RequestParam p) {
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

    /** A text post as PublishInClassActivity.upLoadServer sends it. */
    private BaseBean post(String content) {
        RequestParam p = new RequestParam();
        p.addParam("content", content);
        p.addParam("topicId", "");
        p.addParam("timecamp", "" + System.currentTimeMillis());
        p.addParam("style", "1");
        p.addParam("type", "1");
        p.addParam("checkinid", myClass.checkinid);
        return GsonUtil.fromJson(call(R.string.parent_timeline_add, p), BaseBean.class);
    }

    /** A feed page as TimelineRequest.requestPost asks for it. */
    private TimelineFeedListParseBean feed(int page, int pageSize) {
        RequestParam p = new RequestParam();
        p.addParam("kid", myClass.kindergartenid);
        p.addParam("checkinid", myClass.checkinid);
        p.addParam("babyid", myClass.babyId);
        p.addParam("page", String.valueOf(page));
        p.addParam("pagesize", String.valueOf(pageSize));
        p.addParam("lasttime", "");
        return GsonUtil.fromJson(call(R.string.parent_timeline_feed_v3, p), TimelineFeedListParseBean.class);
    }

    private static List<Integer> rowTypes(List<TimelineBean> rows) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            types.add(rows.get(i).getItemViewType(i));
        }
        return types;
    }

    @Test
    public void postsLikesAndRepliesComeBackAsTimelineRowsNewestFirst() {
        assertTrue(post("今天去春游啦").isSuccess());
        assertTrue(post("明天记得带水壶").isSuccess());

        TimelineFeedListParseBean page1 = feed(1, 10);
        assertTrue(page1.isSuccess());
        assertEquals(2, page1.main.size());
        assertEquals("明天记得带水壶", page1.main.get(0).data.content);
        String timelineid = page1.main.get(1).data.timelineid;

        // like and reply as TimelineItemActions sends them (TimelineRequest's like_v2 / reply_add_v2)
        RequestParam like = new RequestParam().addParam("timelineid", timelineid)
                .addParam("checkinid", myClass.checkinid).addParam("sourcetype", 1)
                .addParam("sourceid", timelineid).addParam("like", 1);
        TimelineLikeParseBean liked = GsonUtil.fromJson(call(R.string.parent_timeline_like_v2, like), TimelineLikeParseBean.class);
        assertTrue(liked.like);
        assertEquals("乐乐妈妈", liked.list.get(0).nick);

        RequestParam reply = new RequestParam();
        reply.addParam("kid", myClass.kindergartenid);
        reply.addParam("checkinid", myClass.checkinid);
        reply.addParam("timelineid", timelineid);
        reply.addParam("sourcetype", 1);
        reply.addParam("sourceid", timelineid);
        reply.addParam("content", "玩得真开心");
        reply.addParam("quoteid", 0);
        TimelineReplyAddParseBean replied = GsonUtil.fromJson(call(R.string.parent_timeline_reply_add_v2, reply),
                TimelineReplyAddParseBean.class);
        assertTrue(replied.isSuccess());
        assertNotEquals(0L, replied.replyid);

        // the older post now splits into content, buttons, likes and the reply between corners, and a line
        TimelineFeedListParseBean again = feed(1, 10);
        List<TimelineBean> rows = TimelineFeedListParseBean.listMainInClass(again.main.subList(1, 2), myClass.getCheckin());
        assertEquals(java.util.Arrays.asList(0, 2, 5, 3, 4, 5, 6), rowTypes(rows));
        assertEquals("玩得真开心", rows.get(4).reply.content);
    }

    @Test
    public void loadingMoreGivesTheNextPage() {
        post("第一条");
        post("第二条");
        post("第三条");
        assertEquals("第三条", feed(1, 2).main.get(0).data.content);
        TimelineFeedListParseBean more = feed(2, 2);
        assertEquals(1, more.main.size());
        assertEquals("第一条", more.main.get(0).data.content);
    }
}
