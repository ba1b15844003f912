/*
 * Checks ConfirmDialog and the DialogHelper wrappers inside a bare Activity under a plain
 * Application, so none of the app's own startup runs. The first test configures a
 * DialogConfirmBean, shows the dialog and reads its button and title fields directly. The second
 * reads the buttons from the decor views of the dialogs that DialogHelper returns.
 */
package com.ralvodor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.ralvodor.dialog.DialogHelper;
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
        final int[] clicked = {-1};
        // Button type 1 gives a single button: the left button is hidden, and with no title set
        // the title view is hidden too. The right button keeps its default label.
        DialogConfirmBean bean = new DialogConfirmBean().setBtnType(1).setmContent("需要相机权限");
        // The listener records the index it receives; -1 shows that it was never called.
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
        assertEquals(View.GONE, dialog.titleView.getVisibility());

        // Clicking the right button must report index 1 and dismiss the dialog.
        dialog.rightButton.performClick();
        assertEquals(1, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    /** DialogHelper's confirm and one-button message dialogs label their buttons. */
    @Test
    public void helperDialogsLabelTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title and null listeners still yield a dialog whose two buttons carry the
        // cancel and confirm labels.
        View confirm = DialogHelper.showConfirmDialog(activity, "", "确定删除这条消息吗？", null, null).getWindow().getDecorView();
        assertEquals("取消", ((Button) confirm.findViewById(com.ralvodor.R.id.business_btn_left)).getText().toString());
        assertEquals("确定", ((Button) confirm.findViewById(com.ralvodor.R.id.business_btn_right)).getText().toString());
        // showMessage's single button uses the same right-button id as the confirm dialog.
        View message = DialogHelper.showMessage(activity, "已保存").getWindow().getDecorView();
        assertEquals("确定", ((Button) message.findViewById(com.ralvodor.R.id.business_btn_right)).getText().toString());
    }
}
