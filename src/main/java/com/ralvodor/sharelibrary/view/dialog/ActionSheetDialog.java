/*
 * Shows a one-button tip dialog. The builder collects a context, two cancel flags and an optional
 * listener; the constructor copies them, inflates the layout and creates the AlertDialog at once,
 * and show() later puts that layout into the dialog's window. The OK button dismisses and then
 * notifies the listener, while the close icon only dismisses.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

public class ActionSheetDialog {
    private Context context;
    private AlertDialog dialog;
    private ActionSheetClickListener listener;
    private View contentView;

    private TextView okButton;
    private ImageView closeButton;

    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public ActionSheetDialog(ActionSheetBuilder actionSheetBuilder) {
        this.context = actionSheetBuilder.context;
        this.cancelable = actionSheetBuilder.cancelable;
        this.canceledOnTouchOutside = actionSheetBuilder.canceledOnTouchOutside;
        this.listener = actionSheetBuilder.listener;
        setupViews();
    }

    private void setupViews() {
        contentView = View.inflate(context, R.layout.bm_notification_tip_dialog, null);
        okButton = (TextView) contentView.findViewById(R.id.btn_ok);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener sees the dialog already
                // closed.
                dismiss();
                if(listener != null) {
                    listener.onClick();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new AlertDialog.Builder(context).create();
        // setCancelable runs after this because setCanceledOnTouchOutside(true) also turns
        // cancelable on; in this order cancelable=false still wins, and outside taps then do
        // nothing.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
    }

    public void show() {
        if (dialog != null) {
            // The layout is set after show() because AlertDialog installs its own content when
            // first shown; setting it afterwards replaces that content.
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setContentView(contentView);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Only closing through this method clears the reference, after which show() does
            // nothing; a back press or outside tap leaves it set, so show() can open the same
            // dialog again.
            dialog = null;
        }
    }

    public static class ActionSheetBuilder {
        private Context context;

        /**
         * Both flags default to false, so unless they are set only the two buttons close the
         * dialog.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private ActionSheetClickListener listener;

        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionSheetBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog build() {
            return new ActionSheetDialog(this);
        }
    }

    public interface ActionSheetClickListener {
        void onClick();
    }
}
