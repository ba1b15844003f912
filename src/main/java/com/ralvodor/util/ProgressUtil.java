/*
 * Shows a cancelable wait dialog through DialogUtil and passes its cancel on to a callback. It
 * also turns counts into a clamped progress fraction.
 */
package com.ralvodor.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A cancelable wait dialog that tells the caller when the user cancels it, and progress fractions.
 * The dialog is DialogUtil's shared progress dialog, so DialogUtil.dismissProgress() closes it.
 */
public class ProgressUtil {

    /** Told when the user cancels the wait dialog (back key or outside touch). */
    public interface CancelCallback {
        void onCancel(AlertDialog dialog);
    }

    /** Shows the wait dialog; nothing is shown for a non-Activity or finishing context. */
    public static void show(Context context, String message, final CancelCallback callback) {
        final ProgressDialog dialog = DialogUtil.showProgressWithKeyListener(context, message, null);
        // DialogUtil returns null when it shows nothing, and then no listener is attached.
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    // The callback gets the ProgressDialog itself, so it may dismiss or inspect
                    // it.
                    callback.onCancel(dialog);
                }
            }
        });
    }

    /** finished / total as a fraction from 0 to 1; 0 when there is nothing to do. */
    public static float calcProgress(int finished, int total) {
        if (total <= 0) {
            return 0f;
        }
        // For example, 3 of 4 gives 0.75, 5 of 4 clamps to 1, and -1 of 4 clamps to 0.
        return Math.max(0f, Math.min(1f, finished / (float) total));
    }
}
