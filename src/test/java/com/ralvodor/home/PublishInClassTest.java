package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.publish.PublishService;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.upload.ClassPost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pull.pullableview.RefreshLayout;

/**
 * Posting to the class timeline from the class home: the publish button's chooser opens
 * PublishInClassActivity for a text post; an empty post is refused with the screen's own hint and
 * sends nothing; a text post reaches the server and shows in the timeline once it refreshes. A post with a
 * photo goes through the publish service: the photo is uploaded, then the post shows in the timeline; so does
 * a video picked on the device, shown there as a video with its thumbnail.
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
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000041", "pass41", AppKeys.TAB_CLASS_HOME);
        PublishInClassActivity screen = ClassPost.openPublishScreen(aty);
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
        // Publishing is the day's task: it earns its points once.
        Await.until(() -> ShadowToast.showedToast("发布动态获得+ 10积分奖励"), "the task's points were not given");
        assertEquals(10, com.ralvodor.backend.RewardsApi.rewardOf(AccountApi.account("13900000041").openid));

        ((RefreshLayout) aty.findViewById(R.id.listView)).autoRefresh();
        Await.until(() -> ClassPost.timelineShows(aty, "今天去春游啦"), "the new post did not show in the timeline");
    }

    @Test
    public void aPhotoPostIsUploadedAndShowsInTheTimeline() throws Exception {
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000041", "pass41", AppKeys.TAB_CLASS_HOME);
        PublishInClassActivity screen = ClassPost.send(aty, "春游的照片");
        assertTrue(screen.isFinishing());
        Await.until(() -> ClassApi.postCount(klass) == 1, "the photo post did not reach the class");
        assertEquals(1, UploadApi.fileCount());
        Await.until(() -> ClassPost.timelineShows(aty, "春游的照片"), "the photo post did not show in the timeline");
        View photos = ClassPost.timelineItem(aty, "春游的照片").findViewById(R.id.chatlist_images);
        assertEquals(View.VISIBLE, photos.getVisibility()); // with its one photo
        assertEquals(View.VISIBLE, photos.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.image2).getVisibility());
    }

    /** A video as large as a phone's (5 MB: past the storage SDK's 4 MB threshold, so it goes by resumable upload). */
    @Test
    public void aVideoPickedOnTheDeviceIsUploadedAndShowsAsAVideoPost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        DeviceMedia.install();
        String clip = DeviceMedia.addVideo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera"), "v.mp4", 12000, 64, 48);
        Files.write(new File(clip).toPath(), new byte[5 * 1024 * 1024]);
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000041", "pass41", AppKeys.TAB_CLASS_HOME);
        PublishChooser.choose(aty, R.id.tv_video);
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, shadowOf(aty).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(R.id.grid_media);
        Await.until(() -> grid.getAdapter().getCount() == 2, "the device's video did not show");
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.rel_check).performClick();
        picker.findViewById(R.id.text_btn_sure).performClick();
        PublishInClassActivity screen = Robolectric.buildActivity(PublishInClassActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.edit_content)).setText("春游的视频");
        Thread.sleep(600); // past the screen's rapid-click guard
        screen.findViewById(R.id.btn_commit).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
        Await.until(() -> ClassApi.postCount(klass) == 1, "the video post did not reach the class");
        assertEquals(1, UploadApi.fileCount());

        ((RefreshLayout) aty.findViewById(R.id.listView)).autoRefresh();
        Await.until(() -> ClassPost.timelineShows(aty, "春游的视频"), "the video post did not show in the timeline");
        View item = ClassPost.timelineItem(aty, "春游的视频");
        assertEquals(View.VISIBLE, item.findViewById(R.id.icon_video).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.image1).getVisibility()); // its thumbnail
        assertEquals(View.GONE, item.findViewById(R.id.image2).getVisibility());
    }

    /** The storage fallback's result names the video's snapshot as its thumbnail. */
    @Test
    public void theFallbackUploadsThumbnailIsTheVideosSnapshot() throws Exception {
        String result = new com.ralvodor.uploadvideo.OssUploader().buildResult(new org.json.JSONObject(), "u1/20240105/1.mp4");
        assertTrue(new org.json.JSONObject(result).getString("first_image").endsWith("/u1/20240105/1.jpg"));
    }

    /** A running hot topic shows over the editor; tapping it writes #topic# into the text, and the post joins it. */
    @Test
    public void aPostWrittenUnderAHotTopicJoinsIt() throws Exception {
        int topic = ClassApi.addTopic("春游季", 7);
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000041", "pass41", AppKeys.TAB_CLASS_HOME);
        PublishInClassActivity screen = ClassPost.openPublishScreen(aty);
        screen.onWindowFocusChanged(true); // the window gets focus (the screen asks for the topics then)
        RecyclerView topics = screen.findViewById(R.id.rv_topics);
        Await.until(() -> topics.getChildCount() == 1, "the hot topic did not show");
        TextView tag = topics.getChildAt(0).findViewById(R.id.text);
        assertEquals("#春游季#", tag.getText().toString());
        tag.performClick();
        EditText edit = screen.findViewById(R.id.edit_content);
        assertTrue(edit.getText().toString(), edit.getText().toString().contains("#春游季#"));
        edit.append("我们去公园啦");
        Thread.sleep(600); // past the screen's rapid-click guard
        screen.findViewById(R.id.btn_commit).performClick();
        Await.until(screen::isFinishing, "the post was not sent");
        assertEquals(1, ClassApi.topicPosts(topic));
    }
}
