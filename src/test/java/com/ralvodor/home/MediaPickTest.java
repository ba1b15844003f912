/*
 * Drives the class-post media pickers under Robolectric against the in-process test backend. Each
 * test logs in as one class member, opens the publish chooser, and follows each started intent
 * from the picker grid to the preview, the publish screen or the camera. setUp builds the world
 * every test shares: a fresh backend with one account in one class, granted storage permissions,
 * the installed device media, and the album folder that new files are added to. openPicker and
 * handedOn wrap the first and last hops, so the tests only pick tiles in between. The rotate test
 * skips the chooser and opens its screen directly with an intent.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.activity.RotateImgAcitivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.Image;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelectImageActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Picking photos and a video for a class post: the class home's publish button opens the chooser, "photo"
 * or "video" opens the picker on the device's media store, the picked photos show in the preview;
 * "done" hands them to the publish screen; the rotate screen turns a photo and saves it in place.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    /**
     * The Camera folder under the app's external files directory. It is set in setUp and passed to
     * every DeviceMedia.addPhoto and addVideo call.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        // Reset follows start, so state from an earlier test in the same run does not carry into
        // this one.
        Backend.start();
        Backend.reset();
        // openPicker and the leave test log in with this account's number and password, so the two
        // must stay in step.
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(17, "阳光幼儿园", "大七班"), "乐乐妈妈", "乐乐");
        // Both storage permissions are granted before any activity is built, so the picker's media
        // query runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
    }

    @Test
    public void photosPickedFromTheDeviceGoToThePublishScreen() throws Exception {
        // Both photos are 40 by 30. The second one is added last, so it is the newest, and the
        // grid lists it right after the camera tile.
        String first = DeviceMedia.addPhoto(album, "Camera", "a.jpg", 40, 30);
        String second = DeviceMedia.addPhoto(album, "Camera", "b.jpg", 40, 30);
        // The count of three is the camera tile plus the two photos. openPicker waits until the
        // adapter reports exactly that count.
        MediaSelectActivity picker = openPicker(R.id.tv_photo, 3);
        GridView grid = picker.findViewById(R.id.grid_media);
        // the camera tile first, then the newest photo
        View cell = grid.getAdapter().getView(1, null, grid);
        // The check box's tag carries the Image behind the cell, and that tag is how the test ties
        // a tile to a file path.
        assertEquals(second, ((Image) cell.findViewById(R.id.rel_check).getTag()).path);
        // Position 1 is clicked before position 2, so the selection order is newest then older, as
        // asserted below.
        cell.findViewById(R.id.rel_check).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.rel_check).performClick();

        // right_btn opens the full-size preview of the selection for a result, rather than handing
        // the photos on.
        picker.findViewById(R.id.right_btn).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is built from the very intent the picker sent. It opens on the first of the
        // two picked photos, so its title reads 1/2, current over total.
        MediaSelectImageActivity pages = Robolectric.buildActivity(MediaSelectImageActivity.class, preview).setup().get();
        assertEquals("1/2", ((TextView) pages.findViewById(R.id.title_bar_center_text)).getText().toString());

        // The selection is read through MediaSelection's static accessor, which the picker and
        // preview both reach. It keeps click order: second, then first.
        ArrayList<Image> chosen = MediaSelection.getSelectedImages();
        assertEquals(2, chosen.size());
        assertEquals(second, chosen.get(0).path);
        assertEquals(first, chosen.get(1).path);

        // After the preview, done still hands both photos on, newest first.
        ArrayList<Image> returned = handedOn(picker);
        assertEquals(2, returned.size());
        assertEquals(second, returned.get(0).path);
    }

    @Test
    public void aVideoPickedFromTheDeviceGoesToThePublishScreen() throws Exception {
        // The video is added with a 64 by 48 size, and that width is asserted below on the
        // handed-on Image. It is the only file in the album.
        String clip = DeviceMedia.addVideo(album, "v.mp4", 12000, 64, 48);
        // The count of two is the camera tile plus this one video.
        MediaSelectActivity picker = openPicker(R.id.tv_video, 2);
        GridView grid = picker.findViewById(R.id.grid_media);
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(clip, ((Image) cell.findViewById(R.id.rel_check).getTag()).path);
        cell.findViewById(R.id.rel_check).performClick();
        ArrayList<Image> returned = handedOn(picker);
        assertEquals(1, returned.size());
        assertEquals(clip, returned.get(0).path);
        assertTrue(returned.get(0).isVideo);
        assertEquals(64, returned.get(0).width); // the size read from the file for the upload
    }

    /** The camera tile asks the camera to write into a file of the app's FileProvider; the photo taken goes to the publish screen. */
    @Test
    public void thePhotoTakenFromTheCameraTileGoesToThePublishScreen() throws Exception {
        DeviceMedia.installCamera();
        // No photos were added, so only the camera tile shows and openPicker waits for exactly one
        // tile.
        MediaSelectActivity picker = openPicker(R.id.tv_photo, 1);
        GridView grid = picker.findViewById(R.id.grid_media);
        while (shadowOf(picker).getNextStartedActivityForResult() != null) ; // the screens started on the way here
        // Draining first means the next for-result intent read after this click is the capture
        // request, not one queued while the picker was opening.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rel_container).performClick();

        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture must write into a content Uri of the app's FileProvider authority, not a
        // bare file path.
        assertEquals("com.ralvodor.fileProvider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // shoot runs before receiveResult, so the file exists when the picker handles RESULT_OK.
        // The last assertion checks that the file is not empty.
        DeviceMedia.shoot(capture);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        // A camera photo skips the preview and the done button, and goes straight to the publish
        // screen as a list of one.
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(PublishInClassActivity.class.getName(), publish.getComponent().getClassName());
        // selectImages is the extra key that both hand-off paths use for the picked list. The cast
        // is unchecked.
        ArrayList<Image> taken = (ArrayList<Image>) publish.getSerializableExtra("selectImages");
        assertEquals(1, taken.size());
        assertTrue(new File(taken.get(0).path).length() > 0);
    }

    /** The class home's publish chooser item opens the picker; waits until it lists tiles (camera tile included). */
    private static MediaSelectActivity openPicker(int item, int tiles) throws Exception {
        // Logs in with setUp's account and lands on the class home tab, where the publish button
        // lives.
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000071", "pass71", AppKeys.TAB_CLASS_HOME);
        PublishChooser.choose(aty, item);
        Intent pick = shadowOf(aty).getNextStartedActivity();
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the chooser's own intent. Its grid fills only after setup
        // returns, so the tile count is polled instead of read once.
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.grid_media);
        // The count must be exact: a grid with extra or missing tiles fails here with the given
        // message.
        Await.until(() -> grid.getAdapter().getCount() == tiles, "the device's media did not show");
        return picker;
    }

    /** "Done" hands the picked media to the publish screen and closes the picker. */
    private static ArrayList<Image> handedOn(MediaSelectActivity picker) {
        // text_btn_sure is done. Unlike right_btn, it starts the publish screen without asking for
        // a result and finishes the picker.
        picker.findViewById(R.id.text_btn_sure).performClick();
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(PublishInClassActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        return (ArrayList<Image>) publish.getSerializableExtra("selectImages");
    }

    @Test
    public void theRotateScreenTurnsThePhotoAndSavesItInPlace() throws Exception {
        // The photo is 40 wide by 20 tall, so one quarter turn must swap the sides to 20 by 40.
        String path = DeviceMedia.addPhoto(album, "Camera", "c.jpg", 40, 20);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RotateImgAcitivity.class).putExtra("imagePath", path);
        RotateImgAcitivity rotate = Robolectric.buildActivity(RotateImgAcitivity.class, open).setup().get();
        // One right-rotate click, then ok saves the result.
        rotate.findViewById(R.id.btnRightRotate).performClick();
        rotate.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
        // cachePath comes back equal to the input path, so the turned picture was written over the
        // original file.
        assertEquals(path, shadowOf(rotate).getResultIntent().getStringExtra("cachePath"));
        // inJustDecodeBounds reads only the stored dimensions, so the check looks at the file on
        // disk, not at a bitmap the screen holds.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(20, o.outWidth);
        assertEquals(40, o.outHeight);
    }

    /** The chooser's 请假 label opens the leave request page, as its icon does. */
    @Test
    public void theLeaveLabelOpensTheLeaveRequestPage() throws Exception {
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000071", "pass71", AppKeys.TAB_CLASS_HOME);
        PublishChooser.choose(aty, R.id.tv_leave);
        Intent page = shadowOf(aty).getNextStartedActivity();
        // If no activity started, the page check yields null, so the assertion fails as a plain
        // mismatch instead of a NullPointerException.
        assertEquals("http://127.0.0.1:18089/page/create-leave.html", page == null ? null : page.getStringExtra("weburl"));
    }
}
