/*
 * A Dialog whose show and dismiss calls catch any exception and print it instead of letting it
 * propagate, plus the two-button listener interface that subclasses call.
 */
package cn.zenvabex.bc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the BC SDK's dialogs: a plain dialog with show/dismiss helpers that ignore a finished activity,
 * and the callback of its two buttons.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // dismiss runs only while the dialog is showing, so a second dismissDialog does
            // nothing.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The two buttons of a dialog; dialog is the dialog itself. */
    public interface OnButtonClickListener {
        /**
         * dialog arrives as Object, so a listener must cast it to reach ConfirmDialog methods.
         */
        void onCancel(Object dialog, View v);

        void onConfirm(Object dialog, View v);
    }
}
