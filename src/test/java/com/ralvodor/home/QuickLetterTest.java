/*
 * Drives one parent through writing a quick letter on the class home, start to finish, against the
 * local backend. The backend is started and reset first, so each run begins with no accounts,
 * classes or letters. The test then seeds the data the screens need: an account, a class, one
 * letter template and one device photo. Each screen is reached through the intent the previous one
 * launched (AppStart.next / AppStart.started). The final checks read the server's copy of the
 * letter by the timeline id that travels in the share screen's intent.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.KuaixinApi;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.module.kuaixin.KuaixinEditActivity;
import com.ralvodor.module.kuaixin.KuaixinPreviewActivity;
import com.ralvodor.module.kuaixin.KuaixinShareActivity;
import com.ralvodor.module.kuaixin.upload.ImageUploadManager;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A quick letter from the class home: the publish chooser's "quick letter" opens the picker, "done" opens the
 * editor with the photo (uploaded meanwhile), a title and "next" open the preview, "publish" sends the letter to
 * the class and opens the share screen (a letter without a title is refused first), where sharing fails as the share service can't be reached here.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLetterTest {

    @Test
    public void aQuickLetterIsEditedPreviewedPublishedAndShared() throws Exception {
        Backend.start();
        Backend.reset();
        // The account signs in below with this same mobile and password pair.
        AccountApi.Account mum = AccountApi.createAccount("13900000081", "pass81", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(18, "阳光幼儿园", "大八班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        // The template belongs to the same class id (18) as the class above. The preview later
        // waits for exactly one template, so this is the only one.
        KuaixinApi.addTemplate(18, "春天", "#6439a6", AdsApi.putImage("kx-head", 30, 20, 0x6439a6));
        // Both storage permissions are granted up front, so the picker can list device media
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        // addPhoto returns the photo's path, which is the key the upload manager is polled with
        // once the editor opens.
        String photo = DeviceMedia.addPhoto(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "DCIM/Camera"), "Camera", "k.jpg", 40, 30);

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000081", "pass81", AppKeys.TAB_CLASS_HOME);
        PublishChooser.choose(aty, R.id.tv_kuaixin);

        MediaSelectActivity picker = AppStart.next(aty, MediaSelectActivity.class);
        GridView grid = picker.findViewById(R.id.grid_media);
        // The count reaches 2 only once the one added photo is listed after the grid's leading
        // tile. That is why the photo is at position 1 and not 0.
        Await.until(() -> grid.getAdapter().getCount() == 2, "the device's photo did not show");
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.rel_check).performClick();
        picker.findViewById(R.id.text_btn_sure).performClick();

        KuaixinEditActivity editor = AppStart.next(picker, KuaixinEditActivity.class);
        // The test waits for the upload before any commit, so the published letter carries the
        // image asserted below (imageCount 1).
        Await.until(() -> ImageUploadManager.getInstance().getUploadedImage(photo) != null, "the photo was not uploaded");
        // The title field is looked up by id for the rest of the test, so it must be inflated
        // before anything is clicked.
        Await.until(() -> editor.findViewById(R.id.tv_title) != null, "the editor's header did not show");
        Thread.sleep(600); // past the rapid-click guard
        editor.findViewById(R.id.btn_commit).performClick(); // no title yet: refused by the editor's own check
        assertEquals(editor.getString(R.string.kuaixin_edit_title_empty), ShadowToast.getTextOfLatestToast());
        // A refused commit starts nothing, so no intent is queued on the editor.
        assertNull(shadowOf(editor).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.tv_title)).setText("春游快信");
        Thread.sleep(600); // past the rapid-click guard
        editor.findViewById(R.id.btn_commit).performClick();

        KuaixinPreviewActivity preview = AppStart.next(editor, KuaixinPreviewActivity.class);
        // Exactly one entry, matching the single template added for this class.
        Await.until(() -> preview.getAdapter().getDataCount() == 1, "the templates did not show");
        // Same rapid-click guard as in the editor.
        Thread.sleep(600);
        preview.findViewById(R.id.btn_commit).performClick();

        // Publishing reaches the share screen without returning a screen object, so the test picks
        // up the intent the app started for it.
        Intent shareIntent = AppStart.started(KuaixinShareActivity.class.getName());
        // The bean is carried as a serializable extra. Its timelineId is the server id of the
        // letter that was just published.
        KuaixinPublishBean sent = (KuaixinPublishBean) shareIntent.getSerializableExtra("KuaixinPublishBean");
        KuaixinApi.Letter letter = KuaixinApi.letter(sent.timelineId);
        assertEquals("春游快信", letter.title);
        assertEquals(1, letter.imageCount);
        // One publish makes exactly one post in the class, so the refused commit earlier sent
        // nothing.
        assertEquals(1, ClassApi.postCount(klass));

        // The share screen is built from the very intent the app started, so it sees the same
        // bean.
        KuaixinShareActivity share = Robolectric.buildActivity(KuaixinShareActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.img_share_wx).performClick();
        // settle lets the share attempt finish before the toast is read. Otherwise the latest
        // toast could still be an older one.
        Await.settle();
        assertEquals(share.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btn_commit).performClick();
        Await.settle();
        // Committing on the share screen closes the share screen and also the editor left
        // underneath it.
        assertTrue(share.isFinishing() && editor.isFinishing());
    }
}
