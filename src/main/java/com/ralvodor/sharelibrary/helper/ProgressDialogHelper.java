/*
 * Keeps at most one indeterminate progress dialog in a static field shared by all callers. Both
 * show methods act only for an Activity that is not finishing, and both close the current dialog
 * before opening a new one. The static dismissCallback runs whenever a dialog made by show()
 * closes, whether through dismiss(), a user cancel, or being replaced.
 */
package com.ralvodor.sharelibrary.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public class ProgressDialogHelper {
    private static ProgressDialog progressDialog;
    public static DismissCallback dismissCallback;

    public static void show(Context context, String message) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // If the replaced dialog came from show(), its listener fires here, so dismissCallback
            // runs before the new dialog appears.
            dismiss();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismissed();
                    }
                }
            });
            // Wrap-content sizing is applied to the dialog window before the dialog is shown.
            progressDialog.getWindow().setAttributes(lp);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public static void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // The field is cleared only when the dialog was showing; a hidden dialog stays
                // referenced.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCancelOnTouchOutside(boolean cancel){
        // Acts on the current dialog, so it must follow a show call that created one.
        progressDialog.setCanceledOnTouchOutside(cancel);
    }
    
    public static ProgressDialog showWithKeyListener(Context context, String message, DialogInterface.OnKeyListener listener) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // An earlier dialog is closed first; no dismiss callback is attached.
            dismiss();
            progressDialog = ProgressDialog.show(context, "", message, true);
            progressDialog.setOnKeyListener(listener);
            return progressDialog;
        }
        return null;
    }

    public static void setDismissCallback(DismissCallback dismissCallback) {
        ProgressDialogHelper.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
