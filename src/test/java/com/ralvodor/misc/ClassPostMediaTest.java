/*
 * Opens a class post from the class home and checks what its detail screen does with it. setUp
 * mounts external storage, resets the backend and makes a class with a parent and a teacher. Each
 * test has the teacher post and pins the post; openPost then signs in as the parent, taps the
 * post's row and builds the detail screen from the intent that tap started. From there the tests
 * follow either the share button to the screenshot preview and the share chooser, or the play
 * button to the video screen, whose menu saves the video through the media store and whose add
 * button puts it in the parent's time album. A last test draws the watermark drawable straight
 * onto a bitmap.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.SharePhotoesActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.BabyMemoryApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A class post opened from the class home: shared as a screenshot; its video downloaded from the server, played and saved to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ClassPostMediaTest {
    /**
     * Author of every post in these tests; its name is the one the share preview shows.
     */
    private ClassApi.Member teacher;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // files go to the (test's own) SD card
        Backend.start();
        Backend.reset();
        ClassApi.Klass klass = ClassApi.createClass(21, "阳光幼儿园", "小一班");
        ClassApi.joinClass(AccountApi.createAccount("13900000092", "pass92", "朵朵妈妈"), klass, "朵朵妈妈", "朵朵");
        // The teacher joins with an empty child name.
        teacher = ClassApi.joinClass(AccountApi.createAccount("13900000093", "pass93", "李老师"), klass, "李老师", "");
    }

    /** Signs in, taps the pinned post on the class home and waits for its detail. */
    private static ClassChatDetailActivity openPost(String content) {
        // The parent account made in setUp.
        ClassGuideFragmentAty home = AppStart.mainScreen("13900000092", "pass92", AppKeys.TAB_CLASS_HOME);
        View[] post = new View[1];
        // Misc.textView searches the whole window for R.id.textMesContent showing this text; the
        // assignment inside the condition keeps the view it finds.
        Misc.await(() -> (post[0] = Misc.textView(home.getWindow().getDecorView(), R.id.textMesContent, content)) != null);
        ((View) post[0].getParent()).findViewById(R.id.rel_container).performClick();
        // The intent started by the tap builds the detail screen.
        ClassChatDetailActivity detail = Robolectric.buildActivity(ClassChatDetailActivity.class, Misc.started(ClassChatDetailActivity.class)).setup().get();
        // A visible list means the post's detail has loaded.
        Misc.await(() -> detail.findViewById(R.id.listDetail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void aClassPostIsSharedAsAScreenshot() {
        // Pinned before signing in, since openPost looks for the pinned post on the class home.
        ClassApi.pin(ClassApi.addPost(teacher, "今天学画画"));
        ClassChatDetailActivity detail = openPost("今天学画画");

        detail.findViewById(R.id.btnShare).performClick();
        SharePhotoesActivity preview = Robolectric.buildActivity(SharePhotoesActivity.class, Misc.started(SharePhotoesActivity.class)).setup().get();
        assertEquals("李老师", ((TextView) preview.findViewById(R.id.parent_name)).getText().toString());
        assertEquals("今天学画画", ((TextView) preview.findViewById(R.id.text_photo_talk)).getText().toString());
        // The preview shows its two-dimension code view.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.two_dimension_code).getVisibility());

        preview.findViewById(R.id.btnShare).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is started only after the tap, so the test waits for it.
        Misc.await(() -> (chooser[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("今天学画画", send.getStringExtra(Intent.EXTRA_TEXT));
        File[] shots = new File(StorageUtils.getAppSubDir("SharePic")).listFiles();
        // One share writes exactly one screenshot file.
        assertEquals(1, shots.length);
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        View page = preview.findViewById(R.id.photo_ScrollView);
        // The shot has exactly the size of the preview's scroll view.
        assertTrue(shot.getWidth() == page.getWidth() && shot.getHeight() == page.getHeight());
    }

    @Test
    public void aPostsVideoIsDownloadedPlayedAndSavedToThePhone() throws Exception {
        // The exact bytes the downloaded file must hold.
        byte[] clip = "a class video's bytes".getBytes(StandardCharsets.US_ASCII);
        long id = ClassApi.addPost(teacher, "春游视频");
        // The clip is published under this path; the path's last segment becomes the saved file's
        // name further down.
        ClassApi.attachVideo(id, RewardsApi.publishVideo("video/class/spring-outing-01.mp4", clip), "", "12");
        ClassApi.pin(id);
        ClassChatDetailActivity detail = openPost("春游视频");

        detail.findViewById(R.id.img_play).performClick();
        VideoDownloadAct video = Robolectric.buildActivity(VideoDownloadAct.class, Misc.started(VideoDownloadAct.class)).setup().get();
        Intent play = Misc.started(BabyVideoPlayActivity.class); // downloaded: the first load plays it from the file
        // The file handed to the player holds exactly the published bytes.
        assertArrayEquals(clip, Files.readAllBytes(new File(play.getStringExtra("pathVideo")).toPath()));
        assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());

        video.findViewById(R.id.text_more_btn).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The first menu row is the save item.
        View save = menu.getAdapter().getView(0, null, menu);
        assertEquals("保存到手机", ((TextView) save.findViewById(R.id.tv_item)).getText().toString());
        save.findViewById(R.id.ly_item).performClick();
        // saved into the phone's Downloads through the media store (Robolectric's fake store then refuses a video
        // there, so the app's "saved" toast is not reached here)
        Misc.await(() -> shadowOf(video.getContentResolver()).getInsertStatements().size() == 1);
        ShadowContentResolver.InsertStatement saved = shadowOf(video.getContentResolver()).getInsertStatements().get(0);
        // Saved into the Downloads collection, named after the last segment of the published path.
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("spring-outing-01.mp4", saved.getContentValues().getAsString(MediaStore.Downloads.DISPLAY_NAME));
    }

    /** The video screen's add button keeps a class post's video in the baby's time album. */
    @Test
    public void aPostsVideoIsAddedToTheTimeAlbum() {
        long id = ClassApi.addPost(teacher, "春游视频");
        // Two bytes are enough, since only the stored name is checked.
        ClassApi.attachVideo(id, RewardsApi.publishVideo("video/class/spring-outing-02.mp4", new byte[]{1, 2}), "", "12");
        ClassApi.pin(id);
        ClassChatDetailActivity detail = openPost("春游视频");
        detail.findViewById(R.id.img_play).performClick();
        VideoDownloadAct video = Robolectric.buildActivity(VideoDownloadAct.class, Misc.started(VideoDownloadAct.class)).setup().get();
        video.findViewById(R.id.text_add_btn).performClick();
        // The parent's class membership, found by the account's openid.
        ClassApi.Member mum = ClassApi.checkinsOf(AccountApi.account("13900000092").openid).get(0);
        // Adding goes to the server, so the test waits until the album holds an entry.
        Misc.await(() -> !BabyMemoryApi.photosOf(mum).isEmpty());
        // The album entry names the published video file.
        assertTrue(BabyMemoryApi.photosOf(mum).get(0).endsWith("spring-outing-02.mp4"));
    }

    /** A shared photo's watermark shows the photo it was given, at its own proportions, and nothing of an earlier one. */
    @Test
    public void theWatermarkDrawsOnlyThePhotoItWasGiven() {
        // Two bitmaps of different shapes: the square one is given at construction, and the one
        // half as wide is set into markBitmap afterwards.
        Bitmap old = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), photo = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        com.ralvodor.view.WaterMarkView.WaterMarkDrawable mark = new com.ralvodor.view.WaterMarkView.WaterMarkDrawable(RuntimeEnvironment.getApplication(), old, null);
        mark.markBitmap = photo;
        // With bounds of 100 by 100, the photo's 1:2 width-to-height drawn at the full height of
        // 100 comes out 50 wide, as the description below shows.
        mark.setBounds(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Drawing onto a fresh bitmap lets its shadow description list everything drawn; since no
        // 100 by 100 entry follows the target's own, the square bitmap was not drawn.
        mark.draw(new android.graphics.Canvas(shown));
        // the target bitmap itself, then what was drawn on it: the photo alone, 50 wide at the full height
        assertEquals("Bitmap (100 x 100)\nBitmap (50 x 100) at (0,0) with height=100 and width=50", shadowOf(shown).getDescription());
    }
}
