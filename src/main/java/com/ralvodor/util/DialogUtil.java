/*
 * Builds and shows the app's dialogs through static helpers. One ProgressDialog lives in a static
 * field. showProgress and showProgressWithKeyListener dismiss any earlier one first, while
 * showProgressWithListener refuses to start while one is showing, and the two dialogs built with a
 * dismiss listener forward it to the static dismissCallback. Most confirmation helpers end in
 * buildDialog, which inflates a single layout, toggles its views by a numeric dialogType, and
 * wires each button either to a spring-scaling touch listener or to a plain click listener. The
 * view-based helpers all end in createAlertDialog, which shows the dialog before setting its
 * content view and window size.
 */
package com.ralvodor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialogUtil {
    /**
     * The only progress dialog this class tracks. A new show replaces the reference, and
     * dismissProgress normally clears it to null, so calls from different screens act on the same
     * instance.
     */
    private static ProgressDialog progressDialog;

    /**
     * Passes true as the cancelable flag, so the back key can cancel the spinner.
     */
    public static void showProgress(Context context, String msgBody) {
        showProgress(context, msgBody, true);

    }

    /*
     * context,
     * msgBody,
     * 点击消失
     */
    public static void showProgress(Context context, String msgBody, boolean b) {

        // A non-Activity context or a finishing Activity returns without showing anything, because
        // a dialog window needs a live Activity. b becomes the cancelable flag.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }

        // The earlier progress dialog is dismissed and dropped before the new one is built, so
        // repeated calls leave only one spinner on screen.
        dismissProgress();

        // Wrap-content sizes are applied to the window below, so the spinner box fits its message
        // instead of the default dialog width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        progressDialog = new ProgressDialog(context);
        // Cancelling a dialog also dismisses it, so this fires for back-key cancels as well as for
        // dismissProgress. It reads dismissCallback at dismissal time, not at build time, so
        // whichever callback is set then is the one notified.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });

        // 设置参数
        Window window = progressDialog.getWindow();
        // getWindow can return null, so the size is only applied when a window exists.
        if (window != null) window.setAttributes(layoutParams);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(b);
        progressDialog.setMessage(msgBody);
        progressDialog.show();
    }

    /**
     * Unlike showProgress, returns early while the shared dialog is showing instead of replacing
     * it, so the earlier message and listeners stay. touchCancel becomes the cancelable flag.
     */
    public static void showProgressWithListener(Context context, String msgBody, boolean touchCancel, DialogInterface.OnShowListener listener) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else {
            return;
        }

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
                    dismissCallback.onDismissed();
                }
            }
        });
        // The show listener is attached only when given. It runs once show below has put the
        // window on screen.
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
     * Dismisses the dialog only if it is showing, then nulls the field so showProgressWithListener
     * no longer sees it. If dismiss throws, the exception is printed and the assignment to null is
     * skipped, so the old reference stays.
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
     * Acts only on the current shared dialog. With none built, or after dismissProgress, the call
     * does nothing, so it has to follow a show call.
     */
    public static void setProgressCancelableOnTouchOutside(boolean off) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(off);
        }
    }

    /**
     * Returns null for a non-Activity or finishing context. Otherwise it replaces the shared
     * dialog with one from ProgressDialog.show, which is already showing, indeterminate and
     * untitled. No dismiss listener is attached, so dismissCallback is not notified for this
     * dialog, and back-key handling is left to the given key listener.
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

    /**
     * Shared by every progress dialog built with a dismiss listener. It stays set until replaced
     * or set to null, so it also fires for dialogs shown after the caller that set it.
     */
    public static DismissCallback dismissCallback;

    public static void setDismissCallback(DismissCallback dismissCallback) {
        DialogUtil.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {

        void onDismissed();
    }

    /**
     * Any exception from show is logged through AppLog instead of propagating. A null dialog lands
     * here too, as a NullPointerException.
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

    /**
     * hide keeps the dialog alive for a later show, unlike dismissDialog, which ends it.
     */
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
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
        // passed unchanged: March is 2.
        final Calendar calendar = Calendar.getInstance();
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
        // Only the year, month and day of time are used. Its hour and minute don't affect the
        // picker.
        return new DatePickerDialog(ctx, listener, time.get(Calendar.YEAR),
                time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }

    public static TimePickerDialog createTimePickerDialog(final Context ctx, final TimePickerDialog.OnTimeSetListener listener) {
        final Calendar calendar = Calendar.getInstance();
        // Starts at the current hour and minute. The final true selects the 24-hour view.
        return new TimePickerDialog(ctx, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    /**
     * Built but not shown. With both cancel flags off, neither the back key nor an outside touch
     * closes it, so the caller has to dismiss it.
     */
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
        // Full width with wrap-content height, the same sizing that createWrapDialog passes down.
        return createAlertDialog(context, dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 尺寸占满屏幕
     */
    public static AlertDialog createFullScreenAlertDialog(View dialogView) {
        return createFullScreenAlertDialog(dialogView.getContext(), dialogView);
    }

    /**
     * 尺寸占满屏幕
     */
    public static AlertDialog createFullScreenAlertDialog(Context context, View dialogView) {
        return createAlertDialog(context, dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static AlertDialog createAlertDialog(Context ctx, View dialogView, int width, int height) {
        // show runs first so that AlertDialog sets up its own content during creation. The
        // setContentView that follows then replaces that content, which it could not do if called
        // before show. The transparent background lets the view's own shape show, and an outside
        // touch closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        showDialog(dialog);
        dialog.setContentView(dialogView);
        final Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(width, height);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Image source read by buildDialog only for dialogType 9. It must be set before that call and
     * stays set for later dialogs.
     */
    public static String imageUrl;

    /**
     * Touch handler for buildDialog's buttons on API 11 and above. A press springs the view
     * smaller. A release or cancel springs it back and, 300 ms later, runs the click listener and
     * dismisses the dialog, but only if the finger moved at most 150 pixels on each axis.
     */
    private static class ScaleTouchListener implements OnTouchListener {
        private int downX;
        private int downY;
        final int duration;
        private boolean dismissOnClick;
        private final AlertDialog dialog;
        private OnClickListener listener;
        final double pressedScale;
        final double releasedScale;
        BaseSpringSystem springSystem;
        ScaleSpringListener springListener;
        Spring spring;
        private View view;
        private int upX;
        private int upY;

        private static class ScaleSpringListener extends SimpleSpringListener {
            View view;

            public ScaleSpringListener() {
                this.view = null;
            }

            @Override
            @TargetApi(11)
            public void onSpringUpdate(Spring spring) {
                // Maps spring value 0 to scale 1.0 and value 1 to scale 0.5, linearly. The pressed
                // end value 0.2 gives 1.0 + 0.2 × (0.5 − 1.0) = 0.9.
                double curveScale = SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0d, 1.0d, 1.0d, 0.5d);
                this.view.setScaleX((float) curveScale);
                this.view.setScaleY((float) curveScale);
            }

            /**
             * Must be called before the spring moves, because onSpringUpdate uses view without a
             * null check. The constructor does this right after adding the listener.
             */
            public void setView(View view) {
                this.view = view;
            }
        }

        public ScaleTouchListener(AlertDialog dialog, View view, boolean dismissOnClick, OnClickListener listener) {
            this.duration = 300;
            this.pressedScale = 0.2d;
            this.releasedScale = 0.0d;
            this.downX = 0;
            this.downY = 0;
            this.upX = 0;
            this.upY = 0;
            this.dialog = dialog;
            this.view = view;
            this.dismissOnClick = dismissOnClick;
            this.listener = listener;
            // Each touch listener gets its own spring system and spring, so buttons animate
            // independently of each other.
            this.springSystem = SpringSystem.create();
            this.springListener = new ScaleSpringListener();
            this.spring = this.springSystem.createSpring();
            this.spring.addListener(this.springListener);
            this.springListener.setView(this.view);
        }

        @Override
        public boolean onTouch(final View touchedView, MotionEvent evt) {
            // Action codes 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
            // Other actions, such as moves, match no case and change nothing.
            switch (evt.getAction()) {
                case 0:
                    this.downX = (int) evt.getX();
                    this.downY = (int) evt.getY();
                    // Down records the start point and aims the spring at 0.2, shrinking the view
                    // toward scale 0.9.
                    this.spring.setEndValue(0.2d);
                    break;
                case 1:
                case 3:
                    this.upX = (int) evt.getX();
                    this.upY = (int) evt.getY();
                    this.spring.setEndValue(0.0d);
                    // The 300 ms delay lets the release animation play before the click runs. The
                    // check compares the up point with the down point, so a press at x 10 released
                    // at x 200 moves 190 pixels and is not treated as a click.
                    this.view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Math.abs(ScaleTouchListener.this.upX - ScaleTouchListener.this.downX) <= 150 && Math.abs(ScaleTouchListener.this.upY - ScaleTouchListener.this.downY) <= 150) {
                                if (ScaleTouchListener.this.listener != null) {
                                    ScaleTouchListener.this.listener.onClick(touchedView);
                                }
                                // The dialog is dismissed after a click whether or not a listener
                                // was given. The spring listener is then detached so later spring
                                // updates no longer touch the view.
                                DialogUtil.dismissDialog(ScaleTouchListener.this.dialog);
                                if (ScaleTouchListener.this.spring != null) {
                                    ScaleTouchListener.this.spring.removeListener(ScaleTouchListener.this.springListener);
                                }
                            }
                        }
                    }, 300);
                    break;
            }
            // Returning true consumes every event, so the button's own click handling never runs
            // and clicks come only from this listener.
            return true;
        }
    }

    private DialogUtil() {
    }

    /**
     * Returns null for a non-Activity or finishing context. Otherwise it inflates one layout
     * holding a standard panel and a second panel that only type 9 shows, and createWrapDialog
     * shows it at once at full width and wrap-content height. Texts and labels are then set on
     * both panels whatever the type, and both button pairs get listeners. Only the first pair
     * receives the left label and refreshListener; the second pair receives the right label and
     * retryListener.
     */
    public static AlertDialog buildDialog(Context context, CharSequence text, String title, int id, OnClickListener refreshListener, OnClickListener retryListener, String refreshButtonText, String retryButton, int dialogType) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        boolean animation;
        // Spring scaling relies on setScaleX, which exists from API 11, so older versions get
        // plain click listeners instead.
        if (ConfigUtil.getSdkVersion() >= 11) {
            animation = true;
        } else {
            animation = false;
        }
        View mBaseView = View.inflate(context, R.layout.beiliao_dialog, null);
        // The dialog is already on screen when this returns, so every change below is made to a
        // visible dialog.
        AlertDialog mAlertDialog = createWrapDialog(context, mBaseView);
        ImageView img = (ImageView) mBaseView.findViewById(R.id.dialog_img);
        Button refreshBtn = (Button) mBaseView.findViewById(R.id.dialog_left_btn);
        Button retryBtn = (Button) mBaseView.findViewById(R.id.dialog_right_btn);
        TextView content = (TextView) mBaseView.findViewById(R.id.dialogContent);
        View line = mBaseView.findViewById(R.id.line);
        TextView title1 = (TextView) mBaseView.findViewById(R.id.dialogTitle);
        TextView birthTitle = (TextView) mBaseView.findViewById(R.id.dialogBirthTitle);
        TextView birthContent = (TextView) mBaseView.findViewById(R.id.dialogBirthContent);
        RoundedCornerImageView roundedImageView = (RoundedCornerImageView) mBaseView.findViewById(R.id.dialog_birth_img);
        LinearLayout birthLayout = (LinearLayout) mBaseView.findViewById(R.id.lin_birth);
        LinearLayout linLayout = (LinearLayout) mBaseView.findViewById(R.id.lin_btns);
        Button birthRefreshBtn = (Button) mBaseView.findViewById(R.id.dialog_left_btn_birth);
        Button birthRetryBtn = (Button) mBaseView.findViewById(R.id.dialog_right_btn_birth);
        // Types 1 and 5 hide the left or right button; 2 and 6 hide that button and the image; 4
        // hides only the image; 7 shows the title and divider; 8 shows a recolored title and hides
        // the image; 9 switches to the second panel. Types without a case, such as 3, keep the
        // layout's own visibility.
        switch (dialogType) {
            case 1:
                refreshBtn.setVisibility(View.GONE);
                break;
            case 2:
                img.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                break;
            case 4:
                img.setVisibility(View.GONE);
                break;
            case 5:
                retryBtn.setVisibility(View.GONE);
                break;
            case 6:
                img.setVisibility(View.GONE);
                retryBtn.setVisibility(View.GONE);
                break;
            case 7:
                line.setVisibility(View.VISIBLE);
                title1.setVisibility(View.VISIBLE);
                title1.setText(title);
                break;
            case 8:
                content.setTextColor(context.getResources().getColor(R.color.text_content_common));
                title1.setTextColor(context.getResources().getColor(R.color.text_reply));
                title1.setText(title);
                title1.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                break;
            case 9:
                refreshBtn.setVisibility(View.GONE);
                retryBtn.setVisibility(View.GONE);
                linLayout.setVisibility(View.GONE);
                title1.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                birthTitle.setVisibility(View.VISIBLE);
                birthContent.setVisibility(View.VISIBLE);
                roundedImageView.setVisibility(View.VISIBLE);
                birthRefreshBtn.setVisibility(View.VISIBLE);
                birthRetryBtn.setVisibility(View.VISIBLE);
                birthLayout.setVisibility(View.VISIBLE);
                birthTitle.setText(title);
                // Loads the static imageUrl into the rounded image, using the head image options.
                ImageCacheManager.getInstance().displayWithOptions(imageUrl, roundedImageView, ImageOptions.headOptions());
                break;
        }
        // Every wrapper below passes 0 as the image id.
        img.setImageResource(id);
        content.setText(text);
        birthContent.setText(text);
        refreshBtn.setText(refreshButtonText);
        retryBtn.setText(retryButton);
        birthRefreshBtn.setText(refreshButtonText);
        birthRetryBtn.setText(retryButton);
        if (animation) {
            // Both left buttons share refreshListener. Their touch listeners call it after a click
            // and then dismiss the dialog.
            refreshBtn.setOnTouchListener(new ScaleTouchListener(mAlertDialog, refreshBtn, true, refreshListener));
            birthRefreshBtn.setOnTouchListener(new ScaleTouchListener(mAlertDialog, birthRefreshBtn, true, refreshListener));
        } else {
            // Below API 11, each button runs the caller's listener if one was given and then
            // dismisses, like the touch path but without the animation or delay.
            final OnClickListener onClickListener = refreshListener;
            final AlertDialog alertDialog = mAlertDialog;
            refreshBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    DialogUtil.dismissDialog(alertDialog);
                }
            });
            final OnClickListener onClickListener1 = refreshListener;
            final AlertDialog alertDialog1 = mAlertDialog;
            birthRefreshBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    DialogUtil.dismissDialog(alertDialog1);
                }
            });
        }
        if (animation) {
            // Both right buttons share retryListener. The wrappers below pass their ok listener
            // here, so the right button acts as the confirm button.
            retryBtn.setOnTouchListener(new ScaleTouchListener(mAlertDialog, retryBtn, false, retryListener));
            birthRetryBtn.setOnTouchListener(new ScaleTouchListener(mAlertDialog, birthRetryBtn, false, retryListener));
        } else {
            final OnClickListener onClickListener2 = retryListener;
            final AlertDialog alertDialog2 = mAlertDialog;
            retryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    DialogUtil.dismissDialog(alertDialog2);
                }
            });
            final OnClickListener onClickListener3 = retryListener;
            final AlertDialog alertDialog3 = mAlertDialog;
            birthRetryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener3 != null) {
                        onClickListener3.onClick(v);
                    }
                    DialogUtil.dismissDialog(alertDialog3);
                }
            });
        }
        return mAlertDialog;
    }

    /**
     * buildDialog takes the left listener and label first, so cancel is passed before ok. Type 4
     * hides the image.
     */
    public static AlertDialog showResourceDialog(Context context, int contentId, int titleId, int okButton, int cancelButton, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return buildDialog(context, new SpannableStringBuilder(context.getString(contentId)), context.getString(titleId), 0, cancelListener, okListener, context.getString(cancelButton), context.getString(okButton), 4);
    }

    public static AlertDialog showConfirmDialogByResId(Context context, int sourceId, int okText, OnClickListener okListener, OnClickListener cancelListener) {
        // Only a finishing Activity returns null here. A non-Activity context still reaches
        // buildDialog, which then returns null.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        }
        // An empty title is passed, but type 4 never sets or shows the title view. The cancel
        // label is fixed to R.string.btn_no.
        return buildDialog(context, new SpannableStringBuilder(context.getString(sourceId)), "", 0, cancelListener, okListener, context.getString(R.string.btn_no), context.getString(okText), 4);
    }

    public static AlertDialog showMessageDialog(Context context, String text, String title, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return buildDialog(context, new SpannableStringBuilder(text), title, 0, cancelListener, okListener, context.getString(R.string.btn_no), context.getString(R.string.btn_yes), 4);
    }

    /**
     * No context check here. buildDialog's own check returns null for a non-Activity or finishing
     * context.
     */
    public static AlertDialog showSimpleDialogByResId(Context context, int id, OnClickListener okListener, OnClickListener cancelListener) {
        return buildDialog(context, new SpannableStringBuilder(context.getString(id)), "", 0, cancelListener, okListener, context.getString(R.string.btn_no), context.getString(R.string.btn_yes), 4);
    }

    public static AlertDialog showSimpleDialog(Context context, String text, OnClickListener okListener, OnClickListener cancelListener) {
        return buildDialog(context, new SpannableStringBuilder(text), "", 0, cancelListener, okListener, context.getString(R.string.btn_no), context.getString(R.string.btn_yes), 4);
    }

    public static AlertDialog showDialogWithButtons(Context context, String text, int okId, int cancelId, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return buildDialog(context, new SpannableStringBuilder(text), "", 0, cancelListener, okListener, context.getString(cancelId), context.getString(okId), 4);
    }

    public static AlertDialog showCustomButtonsDialog(Context context, String text, String title, String okText, String cancelText, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return buildDialog(context, new SpannableStringBuilder(text), title, 0, cancelListener, okListener, cancelText, okText, 4);
    }

    public static AlertDialog showTitledDialog(Context context, String text, String title, int okButton, int cancelButton, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // Type 8 shows the title with its own text colors and hides the image.
        return buildDialog(context, new SpannableStringBuilder(text), title, 0, cancelListener, okListener, context.getString(cancelButton), context.getString(okButton), 8);
    }

    /**
     * Returns null for a non-Activity or finishing context. A null or empty title hides both the
     * title and its divider. The dialog is shown before its content view is set, as in
     * createAlertDialog, but it keeps the default window size and background.
     */
    public static AlertDialog showListDialog(Context context, String title, List<String> items, OnItemClickListener clickListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog;
        View zManageDialog = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        TextView zTitleTv = (TextView) zManageDialog.findViewById(R.id.textView1);
        ListView listView = (ListView) zManageDialog.findViewById(R.id.listView1);
        View line = zManageDialog.findViewById(R.id.line);
        if (TextUtils.isEmpty(title)) {
            zTitleTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            zTitleTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            zTitleTv.setText(title);
        }
        // ArrayAdapter with only a layout id needs dialog_list_item to have a TextView as its
        // root.
        listView.setAdapter(new ArrayAdapter(context, R.layout.dialog_list_item, (List) items));
        dialog = new Builder(context).create();
        DialogUtil.showDialog(dialog);
        dialog.setContentView(zManageDialog);
        final OnItemClickListener onItemClickListener = clickListener;
        final AlertDialog alertDialog = dialog;
        // Tapping an item calls clickListener and then dismisses the dialog. clickListener is
        // required, because it is called without a null check.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener.onItemClick(parent, view, position, id);
                DialogUtil.dismissDialog(alertDialog);
            }
        });
        return dialog;
    }

    public static AlertDialog showArrayListDialog(Context context, String title, String[] items, OnItemClickListener clickListener) {
        // Arrays.asList wraps the array as a fixed-size list for the adapter.
        return showListDialog(context, title, Arrays.asList(items), clickListener);
    }

    public static AlertDialog showTitledDialogAlt(Context context, String text, String title, int okButton, int cancelButton, OnClickListener okListener, OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // Type 9 shows the second panel: the title, the picture from the static imageUrl, and the
        // second button pair.
        return buildDialog(context, new SpannableStringBuilder(text), title, 0, cancelListener, okListener, context.getString(cancelButton), context.getString(okButton), 9);
    }

    public static AlertDialog createViewDialog(Context context, View view) {
        // Shown at the default window size but with a transparent background, and an outside touch
        // closes it.
        AlertDialog dialog = new Builder(context).create();
        DialogUtil.showDialog(dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public static AlertDialog createWrapDialogFromView(View view) {
        return createWrapDialog(view.getContext(), view);
    }

    public static AlertDialog createWrapDialog(Context context, View view) {
        return createSizedDialog(context, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static AlertDialog createFullScreenDialogFromView(View view) {
        return createFullScreenDialog(view.getContext(), view);
    }

    public static AlertDialog createFullScreenDialog(Context context, View view) {
        return createSizedDialog(context, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * buildDialog uses createWrapDialog. All of these sizing helpers forward to createAlertDialog,
     * so their dialogs are already showing when returned.
     */
    public static AlertDialog createSizedDialog(Context context, View view, int width, int height) {
        return DialogUtil.createAlertDialog(context, view, width, height);
    }

    public static void showAlert(final Context context, String title,
                                 final String message) {

        // Uses the standard AlertDialog layout for title and message, unlike the helpers above.
        // The single positive button has a fixed label and only dismisses the dialog.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);

        localBuilder.setMessage(message);
        localBuilder.setTitle(title);

        localBuilder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });

        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
    }

    public static Dialog createConfirmDialog(Context context, String title, String content, View.OnClickListener listener) {
        // null is passed as the left listener, so the cancel button only dismisses. Returns null
        // under buildDialog's context check.
        return DialogUtil.buildDialog(context, content, title, 0, null, listener, context.getString(R.string.cancel), context.getString(R.string.btn_sure), 4);
    }
}
