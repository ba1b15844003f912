package com.ralvodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralvodor.sharelibrary.R;

import java.util.Calendar;

/**
 * One static progress dialog is shared by every caller, so only one can be tracked at a time.
 */
public class DialogUtil {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String msgBody) {
        showProgress(context, msgBody, true);

    }

    /*
     * context,
     * msgBody,
     * 点击消失
     */
    public static void showProgress(Context context, String msgBody, boolean b) {

        // Only Activity contexts are accepted, and only while they are not finishing, because
        // showing a dialog on a finishing Activity's window throws. Other contexts are silently
        // ignored.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }

        // The previous dialog is dismissed before the static reference is replaced, so it does not
        // stay on screen without a handle.
        dismissProgress();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        progressDialog = new ProgressDialog(context);
        // dismissCallback is a single global listener. It fires for every dismissal of this
        // dialog, including a back-press cancel when the dialog is cancelable.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });

        // 设置参数
        Window window = progressDialog.getWindow();
        if (window != null) window.setAttributes(layoutParams);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(b);
        progressDialog.setMessage(msgBody);
        progressDialog.show();
    }

    public static void showProgressWithListener(Context context, String msgBody, boolean touchCancel, DialogInterface.OnShowListener listener) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }

        // Unlike showProgress, this keeps a dialog that is already showing and drops the new
        // message and listener.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // An earlier instance, not showing (see above), is replaced by one built for this context.
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss2();
                }
            }
        });
        if (listener != null) {
            progressDialog.setOnShowListener(listener);
        }


        // 设置参数
        Window window = progressDialog.getWindow();
        if (window != null) window.setAttributes(layoutParams);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(touchCancel);
        progressDialog.setMessage(msgBody);
        progressDialog.show();
    }

    /**
     * The reference is cleared even when nothing was showing. Exceptions from dismiss, for example
     * when the window is already gone, are only printed.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Affects only the current dialog and does nothing when there is none.
     */
    public static void setProgressCancelableOnTouchOutside(boolean off) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(off);
        }
    }

    /**
     * Returns null for a non-Activity or finishing context. The key listener is attached after the
     * dialog is already shown.
     */
    public static ProgressDialog showProgressWithKeyListener(Context context, String msg, DialogInterface.OnKeyListener canceledListener) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        } else {
            return null;
        }

        dismissProgress();
        progressDialog = ProgressDialog.show(context, "", msg, true);
        progressDialog.setOnKeyListener(canceledListener);

        return progressDialog;
    }

    public static DismissCallback dismissCallback;

    public static void setDismissCallback(DismissCallback dismissCallback) {
        DialogUtil.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {

        void onDismiss2();
    }

    /**
     * These wrappers log and swallow exceptions from show, dismiss and hide.
     */
    public static void showDialog(final Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void dismissDialog(final Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void hideDialog(final Dialog dialog) {
        try {
            dialog.hide();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * 根据当前的时间创建一个DatePikerDialog
     */
    public static DatePickerDialog createDatePickerDialog(final Context ctx, final DatePickerDialog.OnDateSetListener listener) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        return new DatePickerDialog(ctx, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 根据指定的时间段创建一个DatePickerDialog
     *
     * @param time 指定的时间段
     * @return DatePickerDialog
     */
    public static DatePickerDialog createDatePickerDialog(final Context ctx, final Calendar time, final DatePickerDialog.OnDateSetListener listener) {
        return new DatePickerDialog(ctx, listener, time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }

    public static TimePickerDialog createTimePickerDialog(final Context ctx, final TimePickerDialog.OnTimeSetListener listener) {
        final Calendar calendar = Calendar.getInstance();
        // The final true selects 24-hour mode.
        return new TimePickerDialog(ctx, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    public static ProgressDialog createWaitDialog(final Context context) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setMessage(context.getString(R.string.please_wait));
        return dialog;
    }

    public static AlertDialog createAlertDialog(View dialogView) {
        return createAlertDialog(dialogView.getContext(), dialogView);
    }

    public static AlertDialog createAlertDialog(Context context, View dialogView) {
        return createAlertDialog(context, dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 尺寸占满屏幕
     */
    public static AlertDialog createAlertDialog2(View dialogView) {
        return createAlertDialog2(dialogView.getContext(), dialogView);
    }

    /**
     * 尺寸占满屏幕
     */
    public static AlertDialog createAlertDialog2(Context context, View dialogView) {
        return createAlertDialog(context, dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static AlertDialog createAlertDialog(Context ctx, View dialogView, int width, int height) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        // The dialog is shown before setContentView, because AlertDialog installs its own layout
        // when first shown and would replace a view set earlier.
        showDialog(dialog);
        dialog.setContentView(dialogView);
        final Window window = dialog.getWindow();
        if (null != window) {
            // A transparent background lets the supplied view draw its own shape and background.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(width, height);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
