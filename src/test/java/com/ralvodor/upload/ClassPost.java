/*
 * Helpers that drive the class home's publish flow for the posting and outbox tests.
 * openPublishScreen taps the publish button until its chooser shows, picks text and builds the
 * PublishInClassActivity that was started. send builds on it: it hands back a generated JPEG as
 * the picker's result, types the text, commits, then creates and starts the PublishService the
 * screen asked for. That service controller is kept in publishService until the next send.
 * timelineItem searches the class timeline's laid-out rows for a post's text.
 */
package com.ralvodor.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.bean.Image;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.publish.PublishService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import pull.pullableview.RefreshLayout;

/** Posting to the class from the class home's publish button, as the tests of posting and the outbox do it. */
public final class ClassPost {

    /**
     * Only static helpers; no instance is ever made.
     */
    private ClassPost() {
    }

    /** The publish service that the last send ran. */
    public static ServiceController<PublishService> publishService;

    /** The publish button's chooser, "text": the publish screen it opens (the device has room: 60 MB free are asked). */
    public static PublishInClassActivity openPublishScreen(ClassGuideFragmentAty aty) throws Exception {
        // ShadowStatFs counts blocks of 4096 bytes, so 50,000 available blocks are 204,800,000
        // bytes, about 195 MiB, well over the 60 MB the screen asks for.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // Both the external storage and the data directory get room, so whichever one the space
        // check reads passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // The tap sits inside the condition, so each evaluation taps again until the latest dialog
        // holds tv_text; the button may not be found yet, hence the null check.
        Await.until(() -> {
            View publish = aty.findViewById(R.id.iv_publish);
            if (publish != null) com.ralvodor.AppStart.tap(publish);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tv_text) != null;
        }, "the publish chooser did not open");
        Thread.sleep(600); // past the chooser's rapid-click guard
        com.ralvodor.AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text));
        // The intent the chooser started is taken off the activity's shadow and its class is
        // checked before building, so a tap that opened something else fails here with a clear
        // message.
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(PublishInClassActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so the screen gets its extras.
        return Robolectric.buildActivity(PublishInClassActivity.class, open).setup().get();
    }

    /**
     * With the device's storage readable: writes text, adds one photo through the screen's add cell (the picker hands it back) and sends; runs the
     * publish service the screen hands the post to. Returns the publish screen.
     */
    public static PublishInClassActivity send(ClassGuideFragmentAty aty, String text) throws Exception {
        // Granted before the screen opens, so every later check of READ_EXTERNAL_STORAGE in this
        // run finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PublishInClassActivity screen = openPublishScreen(aty);
        GridView grid = screen.findViewById(R.id.gv_media);
        Thread.sleep(600); // past the screen's rapid-click guard
        // The add cell is position 0 of the media grid; its view is built straight from the
        // adapter rather than found on screen, and rel_item is the part that takes the click.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rel_item).performClick();
        // The picker is never run: the intent started for a result is taken and answered by hand.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(photo()));
        // One Image under "selectImages" comes back as if the picker returned it; receiveResult
        // matches the request by the pick intent, and 999 is passed as the result code.
        shadowOf(screen).receiveResult(pick, 999, new Intent().putParcelableArrayListExtra("selectImages", picked));

        ((EditText) screen.findViewById(R.id.edit_content)).setText(text);
        // Waits out the rapid-click guard again before commit.
        Thread.sleep(600);
        screen.findViewById(R.id.btn_commit).performClick();
        // Robolectric records a started service without running it, so the test builds
        // PublishService from that intent, creates it and delivers one start command with flags 0
        // and startId 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PublishService.class.getName(), service.getComponent().getClassName());
        publishService = Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
        return screen;
    }

    /** Whether the class timeline on the main screen shows a post with this text. */
    public static boolean timelineShows(ClassGuideFragmentAty aty, String text) {
        return timelineItem(aty, text) != null;
    }

    /** The class timeline's item that shows a post with this text, or null. */
    public static View timelineItem(ClassGuideFragmentAty aty, String text) {
        // Only rows the RecyclerView currently has as child views are searched; a post outside
        // them gives null.
        RecyclerView rv = ((RefreshLayout) aty.findViewById(R.id.listView)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.textContent);
            // Needs an exact match with the whole text of textContent; rows without that view are
            // skipped.
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    /**
     * Creates DCIM under the app's external files dir and writes a 40×30 JPEG at quality 90 there,
     * replacing photo.jpg on each call; the absolute path goes into the Image bean.
     */
    private static String photo() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File f = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
