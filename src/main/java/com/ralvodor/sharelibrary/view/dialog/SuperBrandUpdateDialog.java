/*
 * Shows a notice dialog configured through Builder: content, brand name and OK button text,
 * optional button and text colors, a close icon that can be hidden, and a listener for the OK
 * button. The constructor copies the builder and builds the views and the AlertDialog at once;
 * show() then puts the layout into the window. A LocalPrefs boolean records whether the dialog is
 * open: show() sets it, while dismiss() and the dismiss listener clear it.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import prefs.LocalPrefs;

public class SuperBrandUpdateDialog {
    private Context context;
    private AlertDialog dialog;
    private Listener listener;
    private View contentView;

    private TextView contentText;
    private Button okButton;
    private ImageView closeButton;
    private TextView brandName;

    private boolean cancelable;
    private boolean showClose;
    private boolean canceledOnTouchOutside;
    private String contentString;
    private String brandNameString;
    private int buttonColor;
    private int textColor;
    private String okText;

    public SuperBrandUpdateDialog(Builder builder) {
        this.context = builder.context;
        this.buttonColor = builder.buttonColor;
        this.textColor = builder.textColor;
        this.contentString = builder.contentString;
        this.brandNameString = builder.brandName;
        this.okText = builder.okText;
        this.cancelable = builder.cancelable;
        this.showClose = builder.showClose;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.listener = builder.listener;
        setupViews();
    }

    private void setupViews() {
        contentView = View.inflate(context, R.layout.bm_super_brand_update_dialog, null);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        brandName = (TextView) contentView.findViewById(R.id.tv_brand_name);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        contentText.setText(contentString);
        // A null or empty okText falls back to a built-in label.
        okButton.setText(TextUtils.isEmpty(okText) ? "确定" : okText);
        // Zero counts as unset because the builder's int fields default to 0, so a fully
        // transparent color can't be applied; the white resource color also leaves the background
        // unchanged.
        if (buttonColor != 0 && (buttonColor != context.getResources().getColor(R.color.white))) {
            // This cast requires the layout to give the button a GradientDrawable background,
            // otherwise it throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) okButton.getBackground();
            drawable.setColor(buttonColor);
        }
        brandName.setText(brandNameString);
        // Zero again means unset and keeps the layout's text color.
        if (textColor != 0) {
            okButton.setTextColor(textColor);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, so the listener runs with the prefs flag already false.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });


        // With showClose left at its default false the icon is hidden, so only the OK button, or a
        // back press or outside tap when allowed, closes the dialog.
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new AlertDialog.Builder(context).create();
        // setCancelable follows because setCanceledOnTouchOutside(true) also enables cancelling;
        // this order lets cancelable=false still win.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LocalPrefs.putBoolean("SUPER_BRAND_DIALOG_IS_SHOW", false);
            }
        });
    }

    public void show() {
        if (dialog != null) {
            // Content is set after show() because AlertDialog installs its own layout when first
            // shown; setting it afterwards replaces that layout.
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setContentView(contentView);
            // The flag is set to true on every show and reset whenever the dialog is dismissed.
            LocalPrefs.putBoolean("SUPER_BRAND_DIALOG_IS_SHOW", true);
        }
    }

    /**
     * Dismissal by back press or outside tap does not pass through here; the dismiss listener
     * resets the flag in those cases.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the reference makes later show() calls do nothing, so an instance closed
            // here can't be reopened, while one closed by back press or outside tap can.
            dialog = null;
            LocalPrefs.putBoolean("SUPER_BRAND_DIALOG_IS_SHOW", false);
        }
    }

    public static class Builder {
        private Context context;

        private boolean cancelable;
        /**
         * All booleans default to false, so without setters the dialog can't be cancelled, ignores
         * outside taps and hides the close icon.
         */
        private boolean showClose;
        private boolean canceledOnTouchOutside;
        private int buttonColor;
        private int textColor;
        private String okText;
        private String contentString;
        private String brandName;

        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setContentString(String contentString) {
            this.contentString = contentString;
            return this;
        }

        public Builder setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public SuperBrandUpdateDialog build() {
            return new SuperBrandUpdateDialog(this);
        }
    }

    public interface Listener {
        void onClick();
    }
}
