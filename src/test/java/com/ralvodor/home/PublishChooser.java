/*
 * Test helper that opens the class home's publish chooser dialog and taps one of its entries. It
 * retries the publish tap until the latest dialog holds the wanted entry.
 */
package com.ralvodor.home;

import android.app.Dialog;
import android.view.View;

import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.fragment.ClassGuideFragmentAty;

import org.robolectric.shadows.ShadowDialog;

/** The class home's publish button and the chooser it opens (photo, video, text, quick letter...). */
final class PublishChooser {
    private PublishChooser() {
    }

    /** Opens the chooser and touches its entry item (R.id.tv_photo, tv_kuaixin, ...) where the screen shows it. */
    static void choose(ClassGuideFragmentAty aty, int item) throws InterruptedException {
        // Every poll taps publish again whenever the button exists, so a tap made before the
        // screen was ready gets retried.
        Await.until(() -> {
            View publish = aty.findViewById(R.id.iv_publish);
            if (publish != null) com.ralvodor.AppStart.tap(publish);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(item) != null;
        }, "the publish chooser did not open");
        Thread.sleep(600); // past the chooser's rapid-click guard
        // The latest dialog is looked up afresh for the tap instead of being kept from the poll.
        com.ralvodor.AppStart.tap(ShadowDialog.getLatestDialog().findViewById(item));
    }
}
