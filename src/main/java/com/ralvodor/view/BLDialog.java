/*
 * Builds and shows a confirmation dialog with an optional title, a message and up to two buttons.
 * Builder collects the settings, and the constructor copies them and calls init at once. init
 * inflates the content view, sets texts, visibility and button layout, wires the clicks and
 * creates an AlertDialog without content. show displays that dialog and puts the inflated view
 * into its window, and each button click first dismisses and then calls the ButtonListener.
 */
package com.ralvodor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

/**
 * 提示对话框，自带取消、确认按钮，可以单独显示一个按钮。
 *
 */
public class BLDialog {
    private Context context;
    private CharSequence leftText;
    private CharSequence rightText;
    private ButtonType buttonType;
    private CharSequence message;
    private CharSequence title;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private ButtonListener listener;
    private AlertDialog dialog;
    private int buttonHeight;
    private int buttonWidth;
    private int buttonMargin;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private View contentView;
    /**
     * Selects which buttons stay visible: LEFT or RIGHT alone, or ALL for both; a null type is
     * treated as ALL.
     */
    public enum ButtonType {
        LEFT, RIGHT, ALL
    }

    /**
     * Unset fields keep Java defaults: null texts and listener, and false for both cancel flags,
     * so a dialog is not cancelable unless one is set.
     */
    public static class Builder {
        private Context context;
        private CharSequence leftText;
        private CharSequence rightText;
        private ButtonType buttonType;
        private CharSequence message;
        private CharSequence title;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private ButtonListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setLeftText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(CharSequence rightText) {
            this.rightText = rightText;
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

        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setButtonType(ButtonType buttonType) {
            this.buttonType = buttonType;
            return this;
        }

        public BLDialog build() {
            return new BLDialog(this);
        }
    }

    public BLDialog(Builder builder) {
        this.context = builder.context;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.buttonType = builder.buttonType;
        this.message = builder.message;
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.listener = builder.listener;
        init();
    }

    /**
     * Button sizes come from dimension resources in pixels and are used only by the layout params
     * chosen below.
     */
    private void init() {
        buttonMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        buttonHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_44);
        buttonWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);



        // Inflated with no parent, so the root's layout params are not applied; the view is
        // attached later through the window in show.
        contentView = View.inflate(context, R.layout.bm_layout_beiliao_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        messageView = (TextView) contentView.findViewById(R.id.tv_content);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);

        titleView.setText(title);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // Null or empty button texts fall back to the default confirm and cancel captions.
        rightButton.setText(TextUtils.isEmpty(rightText) ? "确定" : rightText);
        leftButton.setText(TextUtils.isEmpty(leftText) ? "取消" : leftText);

        if (buttonType == null) {
            buttonType = ButtonType.ALL;
        }
        switch (buttonType) {
            case LEFT:
                // A single button gets a fixed buttonWidth by buttonHeight with weight 0, so it
                // does not stretch; the hidden button receives the same params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                leftButton.setLayoutParams(params);
                rightButton.setLayoutParams(params);
                break;
            case RIGHT:
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setLayoutParams(params2);
                rightButton.setLayoutParams(params2);
                break;
            case ALL:
            default:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);

                // With both buttons shown, each takes weight 1 so they split the row equally, and
                // the two margins leave a gap of twice buttonMargin between them.
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 1.0f);
                params3.setMargins(0, 0, buttonMargin, 0);
                leftButton.setLayoutParams(params3);

                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight, 1.0f);
                params4.setMargins(buttonMargin, 0, 0, 0);
                rightButton.setLayoutParams(params4);

                break;
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs after the dialog has
                // closed and dialog is null, so a later show has no effect.
                dismiss();
                if(listener != null){
                    listener.onLeftClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onRightClick();
                }
            }
        });
        // Created empty; the custom content view is installed in show, once the dialog's window
        // exists.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

    }

    /**
     * Does nothing after dismiss has closed the dialog, because dismiss sets dialog to null. A
     * dialog closed by the back key or an outside touch keeps its instance and can be shown again.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setContentView(contentView);
            }
        }
    }

    /**
     * Only a showing dialog is dismissed and released; when it is not showing, the instance is
     * left in place.
     */
    public void dismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Left and right clicks are reported through separate callbacks.
     */
    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
