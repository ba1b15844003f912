/*
 * Checks that the camera tile in the video picker launches the recorder screen. A fresh backend is
 * seeded with one class member, the test signs in, and it picks "video" in the publish chooser.
 * The picker is built from the exact intent that was launched. No media is added to the device, so
 * the camera tile is the picker's only entry. The recorder is then built from its launch intent,
 * and the test checks that its start, stop and preview views exist.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.RecordVideoActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video picker's camera tile (class home, publish chooser, "video") opens the recorder screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @Test
    public void theVideoPickersCameraTileOpensTheRecorder() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13900000072", "pass72", "豆豆爸爸");
        ClassApi.joinClass(dad, ClassApi.createClass(18, "阳光幼儿园", "大八班"), "豆豆爸爸", "豆豆");
        // CAMERA is granted alongside storage because the tile leads to recording, not just
        // browsing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000072", "pass72", AppKeys.TAB_CLASS_HOME);
        PublishChooser.choose(aty, R.id.tv_video);
        // The chooser's launch is read straight off the class home screen's shadow. It must be the
        // first activity it started.
        Intent pick = shadowOf(aty).getNextStartedActivity();
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.grid_media);
        // The adapter can still be null right after setup. With no device media, any count above
        // zero means the tile has loaded.
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, "the picker showed no camera tile");
        // Position 0 is the camera tile. The click goes to its rel_container, not to the check box
        // used for choosing photos.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rel_container).performClick();

        Intent record = shadowOf(picker).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // Building the recorder from its own intent proves that the intent resolves and that the
        // layout inflates with the controls below.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        View start = recorder.findViewById(R.id.start);
        assertNotNull(start);
        assertNotNull(recorder.findViewById(R.id.stop));
        assertNotNull(recorder.findViewById(R.id.surfaceview));
    }
}
