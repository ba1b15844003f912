/*
 * Checks the picture viewer, BigImageActivity, reached both from a photo in the class timeline and
 * opened directly. The tests seed the in-process backend with accounts, a class, a post and
 * uploaded images, log in, and wait for the timeline. They then tap a photo view and build the
 * viewer from the intent the app started. jpeg makes every upload a small real JPEG, so the viewer
 * has something it can decode. picture and loaded inspect the pager's pages to tell when photos
 * have appeared.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.BabyMemoryApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.UploadApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.upload.ClassPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo of a class post, tapped in the class timeline, opens the picture viewer on that photo; from there the
 * photo can be kept in the baby's time album.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void tappingAPhotoShowsItInTheViewerWhichKeepsItInTheBabysAlbum() throws Exception {
        // Reset follows start, so each test sees only the data it creates.
        Backend.start();
        Backend.reset();
        // There are two members: the test logs in as one, and the other writes the post.
        AccountApi.Account mum = AccountApi.createAccount("13900000061", "pass61", "乐乐妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13900000062", "pass62", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(61, "阳光幼儿园", "大一班");
        ClassApi.Member lele = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member author = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
        long post = ClassApi.addPost(author, "秋游的照片");
        String first = UploadApi.store("pics/a.jpg", jpeg()), second = UploadApi.store("pics/b.jpg", jpeg());
        // attachPhotos takes path and size pairs. Both are declared 40x30, which matches what jpeg
        // produces.
        ClassApi.attachPhotos(post, first, "40x30", second, "40x30");

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000061", "pass61", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.listView) != null && ClassPost.timelineShows(aty, "秋游的照片"),
                "the photo post did not show in the timeline");
        Thread.sleep(600); // past the app's rapid-click guard
        // image2 is the post's second photo view, so the viewer should open on index 1.
        ClassPost.timelineItem(aty, "秋游的照片").findViewById(R.id.image2).performClick();

        Intent open = AppStart.started(BigImageActivity.class.getName());
        // pics carries every photo of the post, not only the tapped one.
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("pics")).size());
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.hackyViewPager);
        // The pager starts at the tapped photo's index.
        assertEquals(1, pager.getCurrentItem());
        // The title is 1-based, current over total, and is set after the page shows, so it is
        // polled.
        Await.until(() -> "2/2".equals(((TextView) viewer.findViewById(R.id.txt_title)).getText().toString()),
                "the viewer did not show the second of two photos");
        // the poster's own class member may keep the photo in the baby's album
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.text_add_btn).getVisibility());

        // Paging to index 0 makes the first photo the one the add button acts on.
        pager.setCurrentItem(0);
        Await.until(() -> "1/2".equals(((TextView) viewer.findViewById(R.id.txt_title)).getText().toString()),
                "paging back did not show the first photo");

        // once the photo has loaded, "keep in the time album" keeps it as the baby's memory
        Await.until(() -> loaded(pager), "the photos did not load");
        viewer.findViewById(R.id.text_add_btn).performClick();
        // The kept photo is polled because keeping it completes after the click returns.
        // contains(first) proves it was the page on screen that was kept, not the page the viewer
        // opened on.
        Await.until(() -> BabyMemoryApi.photosOf(lele).contains(first), "the photo was not kept in the album");
        // Exactly one photo: the other photo of the post must not be kept as well.
        assertEquals(1, BabyMemoryApi.photosOf(lele).size());
        Await.until(() -> viewer.getString(R.string.bigimage_addpic_success).equals(ShadowToast.getTextOfLatestToast()),
                "the viewer did not say the photo was kept");

        // Like the wait before the photo tap, this keeps the back click clear of the rapid-click
        // guard.
        Thread.sleep(600);
        viewer.findViewById(R.id.img_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** In a post with a video and five photos, the middle photo of the row under the post opens as the fourth photo. */
    @Test
    public void aPhotoInTheRowUnderAVideoPostOpensItself() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000063", "pass63", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(63, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        long post = ClassApi.addPost(ClassApi.joinClass(AccountApi.createAccount("13900000064", "pass64", "豆豆爸爸"),
                klass, "豆豆爸爸", "豆豆"), "春游的视频和照片");
        // attachVideo receives the stored video, its stored thumbnail image and a third value,
        // passed as given.
        ClassApi.attachVideo(post, UploadApi.store("video/v.mp4", new byte[]{1, 2}), UploadApi.store("pics/v.jpg", jpeg()), "12");
        // Ten slots hold five path-and-size pairs in the form attachPhotos expects. Photo i sits
        // at index 2*i, so p3 sits at index 6.
        String[] photos = new String[10];
        for (int i = 0; i < 5; i++) {
            photos[2 * i] = UploadApi.store("pics/p" + i + ".jpg", jpeg());
            photos[2 * i + 1] = "40x30";
        }
        ClassApi.attachPhotos(post, photos);

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000063", "pass63", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.listView) != null && ClassPost.timelineShows(aty, "春游的视频和照片"),
                "the post did not show in the timeline");
        // The post takes more than one list child: the head view, then the row after it.
        View head = ClassPost.timelineItem(aty, "春游的视频和照片");
        android.view.ViewGroup list = (android.view.ViewGroup) head.getParent();
        View row = list.getChildAt(list.indexOfChild(head) + 1); // the video and two photos head it, the row holds photos 3 to 5
        Thread.sleep(600); // past the app's rapid-click guard
        AppStart.tap(row.findViewById(R.id.image2));

        Intent open = AppStart.started(BigImageActivity.class.getName());
        // Worked through: the row holds photos 3 to 5, so its middle view, image2, is photo 4,
        // which is index 3 counting from zero. That is p3, stored in photos[6]. The video is not
        // counted ahead of the photos in pics.
        assertEquals(3, open.getIntExtra("position", -1));
        assertEquals(photos[6], ((ArrayList<?>) open.getSerializableExtra("pics")).get(3));
    }

    @Test
    public void aPhotoWhoseSavedOriginalIsDamagedIsFetchedAgain() throws Exception {
        Backend.start();
        Backend.reset();
        // Only the upload is seeded; no account or class is needed, because the viewer is opened
        // directly.
        String photo = UploadApi.store("pics/c.jpg", jpeg());
        // an earlier save of the original was cut short: the cached file holds no picture
        File cached = com.lantemex.ImageLoaders.getCacheFile(photo);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, such a file decodes to no picture

        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BigImageActivity.class);
        // The intent carries a one-photo list, so the pager holds a single page.
        open.putExtra("pics", new ArrayList<>(List.of(photo)));
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.hackyViewPager);
        // This passes only when the page shows a real bitmap. The damaged cached file cannot give
        // one, so the photo has to come again from the upload store.
        Await.until(() -> pager.getChildCount() == 1 && picture(pager.getChildAt(0)) != null, "the photo did not show");
    }

    /** The picture a page's photo view shows, if any. */
    private static Bitmap picture(View page) {
        // Any drawable that is not a BitmapDrawable, including null, counts as no picture.
        Object d = ((ImageView) page.findViewById(R.id.imgPicture)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Whether every page the pager holds shows its photo. */
    private static boolean loaded(ViewPager pager) {
        // A page with no drawable yet means the pager is not loaded.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.imgPicture)).getDrawable() == null) return false;
        }
        // An empty pager also counts as not loaded, so the wait cannot pass before any page
        // exists.
        return pager.getChildCount() > 0;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 30 bitmap is compressed to JPEG at quality 90. This gives real image bytes
        // whose size matches the 40x30 the posts declare.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
