/*
 * Walks from the community tab's course tile to the daily story list, then through one audio story
 * in the player: playing, liking, comments, the sleep timer and the album. The app's AudioService
 * is built by Robolectric and bound by hand. ShadowMediaPlayer is told the story's audio, so
 * playback can start without a real file. Results between activities are fed back explicitly with
 * receiveResult.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.bean.AlbumInfoBean;
import com.ralvodor.module.home.ui.TimelineAlbumListActivity;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.dailystory.storylist.StoryListActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.home.ui.StoryReplyListActivity;
import com.ralvodor.module.post.PostQuickReplyActivity;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.sharelibrary.audio.AudioService;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The story list: the community tab's course tile links to the daily stories; the
 * list shows the server's stories of the linked type (two stories; the poem is left out), newest first.
 * An audio story: tapping the first opens it in the player, which asks once before playing
 * on mobile data, then plays it through Android's MediaPlayer in the app's AudioService; a like is kept,
 * and its comments show the replies under it and take the parent's own.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void theDailyStoriesFromTheCommunityTab() {
        DiscoveryHomeFragment tab = Community.communityTab();
        // The tile is tapped only once it has a click listener; a tap before then would do
        // nothing.
        Community.await(() -> tab.getView().findViewById(R.id.iv_weike).hasOnClickListeners());
        Community.tap(tab.getView().findViewById(R.id.iv_weike));
        StoryListActivity stories = Community.next(tab.getActivity(), StoryListActivity.class);
        ExpandableListView list = ((CusRelativeLayout) stories.findViewById(R.id.rel_parent)).expandableListView;
        // childCount sums the children of all groups, so the two stories are counted however the
        // list groups them.
        Community.await(() -> childCount(list.getExpandableListAdapter()) == 2);

        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("小熊过河", ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Android binds the screen to the app's audio service; the story's audio is three minutes long.
        AudioService audio = Robolectric.buildService(AudioService.class).create().get();
        // Makes any bindService call for AudioService receive this instance's binder, so the
        // player drives the same service the test reads.
        shadowOf(stories.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(stories, AudioService.class), audio.onBind(null));
        String url = "http://127.0.0.1:18089/story/8003.mp3";
        // Gives the URL a 180_000 ms duration and a 10 ms preparation delay; the shadow player
        // refuses a data source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180_000, 10));

        Community.tap(row.findViewById(R.id.rel_item));
        StoryDetailParentActivity player = Community.next(stories, StoryDetailParentActivity.class);
        Community.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = player.findViewById(R.id.storyPlayerView).findViewById(R.id.tv_title);
        assertEquals("小熊过河", title.getText().toString());
        // The dialog awaited above is the mobile-data question; its right button agrees to play.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        Community.await(audio::isPlaying);
        assertEquals(url, audio.getCurrentUrl());

        // and the parent likes it from the player's bar
        Community.tap(player.findViewById(R.id.layout_like));
        TextView likes = player.findViewById(R.id.tv_like);
        Community.await(() -> "1".equals(likes.getText().toString()));
        assertEquals(1, CommunityApi.storyLikeCount(8003));

        // its comments: another parent's reply
        CommunityApi.addStoryReply(8003, "7002", "园园妈妈", "真好听", "http://127.0.0.1:18089/pics/moon.jpg", 0);
        Community.tap(player.findViewById(R.id.layout_comment));
        StoryReplyListActivity comments = Community.next(player, StoryReplyListActivity.class);
        ListView replies = comments.findViewById(R.id.list);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(replies).getCount() == 1);
        assertEquals("真好听", ((PostReply) ExpertsAndTopicsTest.wrapped(replies).getItem(0)).content);
        // a tap on the reply answers it; a tap on its picture shows the picture
        View reply = ExpertsAndTopicsTest.wrapped(replies).getView(0, null, replies);
        Community.tap(reply.findViewById(R.id.ll_content));
        // getNextStartedActivityForResult removes the intent from the queue, so the picture tap
        // below reads the next one.
        Intent answer = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(PostQuickReplyActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("园园妈妈", answer.getStringExtra("nick"));
        Community.tap(reply.findViewById(R.id.reply_img));
        Intent picture = shadowOf(comments).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("[http://127.0.0.1:18089/pics/moon.jpg]", String.valueOf(picture.getSerializableExtra("pics")));

        // and answers the story there
        Community.tap(comments.findViewById(R.id.tv_reply));
        // peek leaves the intent queued, so Community.next can still find it. The intent is kept
        // to hand the writer's result back, because Robolectric does not pass results between
        // activities by itself.
        Intent asked = shadowOf(comments).peekNextStartedActivityForResult().intent;
        PostQuickReplyActivity write = Community.next(comments, PostQuickReplyActivity.class);
        ((EditText) write.findViewById(R.id.edit_reply_content)).setText("宝宝听睡着了");
        Community.tap(write.findViewById(R.id.btn_reply_send));
        Community.await(write::isFinishing);
        shadowOf(comments).receiveResult(asked, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // The list now holds two replies, with the new one first at index 0.
        assertEquals(2, ExpertsAndTopicsTest.wrapped(replies).getCount());
        assertEquals("宝宝听睡着了", ((PostReply) ExpertsAndTopicsTest.wrapped(replies).getItem(0)).content);

        // the sleep timer: its dialog lists the choices; a touch on 15分钟后 starts the countdown
        Community.tap(player.findViewById(R.id.tv_scheduler));
        android.widget.ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        Community.await(() -> choices.getChildCount() == 5);
        com.ralvodor.AppStart.tap(choices.getChildAt(1));
        // ScheduleTimer is a singleton, so whether the countdown runs is read straight off
        // getInstance.
        assertEquals(true, com.ralvodor.community.story.ScheduleTimer.getInstance().isRunning());

        // the story's album, from the player: both bedtime stories, in the list's order
        Community.tap(player.findViewById(R.id.layout_album));
        TimelineAlbumListActivity album = Community.next(player, TimelineAlbumListActivity.class);
        ListView albumStories = album.findViewById(R.id.listView);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(albumStories).getCount() == 2);
        assertEquals("月亮船", ((AlbumInfoBean.StorysBean) ExpertsAndTopicsTest.wrapped(albumStories).getItem(1)).title);
    }

    private static int childCount(ExpandableListAdapter a) {
        int n = 0;
        // A null adapter counts as zero, so the await keeps polling until the adapter is set.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) n += a.getChildrenCount(g);
        return n;
    }
}
