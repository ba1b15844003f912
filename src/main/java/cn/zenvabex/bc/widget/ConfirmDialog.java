/*
 * A Builder collects texts, colour resource ids, cancelability and a button listener, and build
 * creates the whole layout in code. The layout is a vertical column holding the title, the message
 * and a row of two equal-width buttons. The built dialog keeps its four TextViews so callers can
 * reach the buttons afterwards. Button taps go to the listener when one is set; otherwise they
 * just close the dialog.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The BC SDK's yes/no dialog (e.g. "download this app?"): title, message, a negative and a positive button,
 * each with its text and colour, put together with a Builder.
 */
public class ConfirmDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;

    /**
     * Private, so dialogs come only from Builder.build, which fills the view fields directly.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    public TextView getNegativeButton() {
        return negativeView;
    }

    public TextView getPositiveButton() {
        return positiveView;
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private String title;
        private String message;
        /**
         * Default button texts, used unless setNegativeText or setPositiveText replaces them; a
         * null text shows an empty button.
         */
        private String negativeText = "取消";
        private String positiveText = "确定";
        /**
         * Colour resource ids; 0, the default, keeps the TextView's own text colour.
         */
        private int titleColor;
        private int messageColor;
        private int negativeColor;
        private int positiveColor;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** colorRes: a colour resource id. */
        public Builder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageColor(int colorRes) {
            this.messageColor = colorRes;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds one centred label at the given size in sp; colorRes is resolved through the
         * context's resources only when it is non-zero.
         */
        private TextView text(String s, int colorRes, float sp) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setGravity(Gravity.CENTER);
            if (colorRes != 0) {
                tv.setTextColor(context.getResources().getColor(colorRes));
            }
            return tv;
        }

        public ConfirmDialog build() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp turned into pixels and truncated: at density 2.75 this is 44, and at 1.5 it is
            // 24.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            dialog.titleView = text(title, titleColor, 17);
            dialog.messageView = text(message, messageColor, 15);
            dialog.messageView.setPadding(0, pad, 0, pad);
            root.addView(dialog.titleView);
            root.addView(dialog.messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            dialog.negativeView = text(negativeText, negativeColor, 16);
            dialog.positiveView = text(positiveText, positiveColor, 16);
            // Width 0 with weight 1 for both buttons splits the row into two equal halves,
            // whatever the text lengths.
            buttons.addView(dialog.negativeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(dialog.positiveView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            dialog.negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is the Builder's field and is read at click time, so a listener set
                    // on the builder after build still takes effect. With a listener the dialog
                    // stays open until the listener dismisses it.
                    if (listener != null) {
                        listener.onCancel(dialog, v);
                    } else {
                        dialog.dismissDialog();
                    }
                }
            });
            dialog.positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(dialog, v);
                    } else {
                        dialog.dismissDialog();
                    }
                }
            });
            dialog.setContentView(root);
            // With cancelable false, the back key and touches outside leave the dialog open.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
