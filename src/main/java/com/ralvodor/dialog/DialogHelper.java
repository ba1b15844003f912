/*
 * Builds and shows modal dialogs from one inflated hint layout, with a title, an optional message
 * and one or two buttons, plus a separate privacy-consent dialog from its own layout. The two
 * generic builders take three flags: one hides the left button and its divider, one decides
 * whether a button tap dismisses the dialog, and one decides whether the back key or an outside
 * touch can cancel it. The single-button and confirm helpers are thin wrappers over showDialog
 * that fix those flags and the button texts. Every builder shows the dialog only while the
 * activity is not finishing.
 */
package com.ralvodor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.WebLocalH5Aty;

public class DialogHelper {

    /**
     * Inflates the hint layout into a dialog themed with common_dialog, fills it and shows it at
     * once. The title is always set; an empty title leaves an empty title view in place. Returns
     * the dialog even when it was not shown, so the caller can still dismiss it later.
     */
    public static Dialog showDialog(final Activity context, CharSequence title,
                                   CharSequence msg, CharSequence cancel, CharSequence submit,
                                   final View.OnClickListener cancelListener,
                                   final View.OnClickListener submitListener, boolean isCancelHide, final boolean isCanEsc,
                                   final boolean isOutTOuchCanEsc) {

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View v = context.getLayoutInflater().inflate(R.layout.business_dialog_hint, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.business_tv_title);
        TextView tvContent = (TextView) v.findViewById(R.id.business_tv_message);
        Button btnCancel = (Button) v.findViewById(R.id.business_btn_left);
        Button btnSubmit = (Button) v.findViewById(R.id.business_btn_right);
        View viewLine = v.findViewById(R.id.business_view_line_vertical);

        tvTitle.setText(title);
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
            // A zero highlight colour keeps a tapped link span from flashing a background.
            // LinkMovementMethod is what lets ClickableSpans in a spanned message take taps.
            tvContent.setHighlightColor(0);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no message, the whole message view is removed rather than left blank.
            tvContent.setVisibility(View.GONE);
        }
        if (isCancelHide) {
            // The vertical divider sits between the two buttons, so it goes with the left button;
            // the right button then stands alone.
            btnCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        btnCancel.setText(cancel);
        btnSubmit.setText(submit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isCanEsc is false a tap leaves the dialog open, and the listener has to
                // dismiss it through the returned dialog. The dismiss runs before the listener, so
                // a listener that opens another dialog opens it after this one is gone.
                if (isCanEsc) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanEsc) {
                    dialog.dismiss();
                }
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
            }
        });

        // The same flag covers both the back key (setCancelable) and touches outside the window.
        // When it is false, only a button tap with isCanEsc true, or the caller, can close the
        // dialog.
        dialog.setCancelable(isOutTOuchCanEsc);
        dialog.setCanceledOnTouchOutside(isOutTOuchCanEsc);
        dialog.setContentView(v);
        // Showing a dialog over a finishing activity can fail because its window is going away, so
        // in that case the dialog is built but stays hidden.
        if (!context.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 通用功能弹框 可省略标题
     */
    public static Dialog showDialogWithOptionalTitle(final Activity context, CharSequence title,
                                                    CharSequence msg, CharSequence cancel, CharSequence submit,
                                                    final View.OnClickListener cancelListener,
                                                    final View.OnClickListener submitListener, boolean isCancelHide, final boolean isCanEsc,
                                                    final boolean isOutTOuchCanEsc) {

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View v = context.getLayoutInflater().inflate(R.layout.business_dialog_hint, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.business_tv_title);
        TextView tvContent = (TextView) v.findViewById(R.id.business_tv_message);
        Button btnCancel = (Button) v.findViewById(R.id.business_btn_left);
        Button btnSubmit = (Button) v.findViewById(R.id.business_btn_right);
        View viewLine = v.findViewById(R.id.business_view_line_vertical);

        // This is the only difference from showDialog: an empty or null title hides the title view
        // instead of showing a blank row. For example, title "" with msg "Saved" yields a dialog
        // with only the message and buttons.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
            tvContent.setHighlightColor(0);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvContent.setVisibility(View.GONE);
        }
        if (isCancelHide) {
            btnCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        btnCancel.setText(cancel);
        btnSubmit.setText(submit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanEsc) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanEsc) {
                    dialog.dismiss();
                }
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
            }
        });

        dialog.setCancelable(isOutTOuchCanEsc);
        dialog.setCanceledOnTouchOutside(isOutTOuchCanEsc);
        dialog.setContentView(v);
        if (!context.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog showMessage(final Activity context, CharSequence msg) {
        // Passes a null listener, so the button only closes the dialog.
        return showMessageWithListener(context, msg, null);
    }

    /**
     * 单按钮对话框，文字显示在标题位置
     */
    public static Dialog showMessageWithListener(final Activity context, CharSequence msg, View.OnClickListener listener) {
        // The text goes in as the title and the message is "", so showDialog hides the message
        // view and the text sits in the title position.
        return showMessageWithButton(context, msg, "", "确定", listener);
    }

    /**
     * 右侧单按钮对话框
     */
    public static Dialog showMessageWithButton(final Activity context, CharSequence title, CharSequence msg, String submit, View.OnClickListener listener) {
        // isCancelHide true removes the left button and its divider, so the empty cancel text and
        // null cancel listener are never seen. isCanEsc true lets the button close the dialog. The
        // last flag is false, so back and outside taps are ignored and the user has to press the
        // button.
        return showDialog(context, title, msg, "", submit, null, listener, true, true, false);
    }

    /**
     * 自定义取消、确定按钮对话框
     */
    public static Dialog showConfirmDialog(final Activity context, CharSequence title, CharSequence msg, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Both buttons close the dialog before their listener runs, and back or an outside touch
        // also cancels it. Cancelling that way calls neither listener.
        return showDialog(context, title, msg, "取消", "确定", cancelListener, confirmListener, false, true, true);
    }

    /**
     * 自定义左右按钮自定义文字对话框
     */
    public static Dialog showConfirmDialogWithTexts(final Activity context, CharSequence title, CharSequence msg, String left, String right, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Same flags as showConfirmDialog, but the caller supplies both button texts.
        return showDialog(context, title, msg, left, right, leftListener, rightListener, false, true, true);
    }

    /**
     * 隐私弹框
     */
    public static void showPrivacyDialog(final Activity context, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // The dialog uses its own theme and layout, and is not returned, so the caller cannot
        // dismiss it directly.
        final Dialog dialog = new Dialog(context, R.style.business_splash_dialog);
        View v = context.getLayoutInflater().inflate(R.layout.business_dialog_protocol, null);

        String content = "欢迎您使用童悦家长APP！\n我们将通过《服务协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况。此外，您还能了解到您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采取的安全措施。如您同意，请点击下方按钮开始接受我们的服务。";
        SpannableString clickableContent = new SpannableString(content);
        // Offsets 19 to 25 cover the first title-marked phrase in the text, from the opening mark
        // to the closing mark. Tapping it opens WebLocalH5Aty with the privacy_uri string as
        // LOCAL_H5_URL and an empty title. The offsets are character positions in content, so any
        // change to the text before or inside the phrase means changing them here and in the
        // matching colour span.
        clickableContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                context.startActivity(new Intent(context, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL", context.getString(R.string.privacy_uri))
                        .putExtra("title", ""));
            }
        }, 19, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Offsets 26 to 32 cover the second title-marked phrase, skipping the single character
        // between the two phrases. A tap opens the same activity with the privacy_protocol string
        // instead.
        clickableContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                context.startActivity(new Intent(context, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL", context.getString(R.string.privacy_protocol))
                        .putExtra("title", ""));
            }
        }, 26, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // These colour spans use the same ranges as the clickable spans, so each link is drawn in
        // the primary colour exactly where it responds to taps.
        clickableContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 19, 25, 33);
        clickableContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 26, 32, 33);

        TextView tvContent = v.findViewById(R.id.business_tv_message);
        Button btnLeft = v.findViewById(R.id.business_btn_left);
        Button btnRight = v.findViewById(R.id.business_btn_right);

        // The transparent highlight and the LinkMovementMethod are what make the two spans
        // tappable without a highlight flash. Both are set before the spanned text is applied.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(clickableContent);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button always dismisses first and then calls its listener. Either listener
                // may be null.
                dialog.dismiss();
                if (null != leftListener) {
                    leftListener.onClick(v);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != rightListener) {
                    rightListener.onClick(v);
                }
            }
        });

        // Back and outside touches are both disabled, so one of the two buttons is the only way
        // out of the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        if (!context.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
