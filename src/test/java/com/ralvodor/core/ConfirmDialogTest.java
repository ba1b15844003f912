/*
 * Checks ConfirmDialog built from a DialogConfirmBean with button type 1 on a plain Activity. Only
 * the right button shows, with the text "确认", and the title is hidden because none is set. A click
 * reports index 1 to the listener and closes the dialog.
 */
package com.ralvodor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The confirm dialog that permission tips, logout and retry prompts rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test
    public void singleButtonDialogShowsOnlyOkAndReportsIndexOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener write the index back; if it stays -1, no
        // click was reported.
        final int[] clicked = {-1};
        DialogConfirmBean bean = new DialogConfirmBean().setBtnType(1).setmContent("需要相机权限");
        bean.mOnClickBtn = new ButtonClickListener() {
            @Override
            public void onButtonClick(View v, int index) {
                clicked[0] = index;
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setBean(bean);
        dialog.show();

        assertEquals(View.GONE, dialog.leftButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.rightButton.getVisibility());
        assertEquals("确认", dialog.rightButton.getText().toString());
        // The bean sets no title, so the title view is gone.
        assertEquals(View.GONE, dialog.titleView.getVisibility());

        dialog.rightButton.performClick();
        assertEquals(1, clicked[0]);
        // The click both reports to the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
