/*
 * Builds a Dialog from the bm_share_dialog layout, filling the title, contact name and avatar from
 * a ShareDialogBuilder and keeping a reference to the comment field. The whole builder goes into
 * the private constructor, which reads its fields once. The dialog itself listens to the cancel
 * and confirm views. Every click dismisses the dialog first and then tells the ShareActionListener
 * which view was pressed.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageLoaders;
import com.ralvodor.sharelibrary.R;

/**
 * The "send to a contact" dialog of sharing a link into a chat: shows the contact (avatar and name)
 * and the title of what is shared, takes an optional message, and reports send (with the message)
 * or cancel to the listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final EditText commentView;
    private ShareActionListener listener;

    /**
     * setContentView must come first: each findViewById below searches the layout it inflates and
     * would otherwise find nothing.
     */
    private ShareDialog(ShareDialogBuilder builder) {
        super(builder.context);
        setContentView(R.layout.bm_share_dialog);
        this.listener = builder.listener;
        ((TextView) findViewById(R.id.share_dialog_title)).setText(builder.title);
        ((TextView) findViewById(R.id.share_dialog_name)).setText(builder.userName);
        ImageLoaders.displayWithDefault(builder.context, builder.avatarUrl,
                (ImageView) findViewById(R.id.share_dialog_avatar));
        commentView = (EditText) findViewById(R.id.share_dialog_comment);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.share_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With a null listener both buttons only close the dialog.
        if (listener == null) {
            return;
        }
        // Only cancel and confirm carry this listener, so any id other than confirm means cancel.
        // Closing with the back key cancels the Dialog and calls neither method.
        if (v.getId() == R.id.share_dialog_confirm) {
            // Surrounding whitespace is trimmed: "  hi  " is sent as "hi", and a field holding
            // only spaces is sent as "".
            listener.onConfirm(commentView.getText().toString().trim());
        } else {
            listener.onCancel();
        }
    }

    public interface ShareActionListener {
        /** comment: what the user typed, "" when nothing. */
        void onConfirm(String comment);

        void onCancel();
    }

    public static class ShareDialogBuilder {
        private final Context context;
        private String title;
        private String avatarUrl;
        private String userName;
        private ShareActionListener listener;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public ShareDialogBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public ShareDialogBuilder setActionListener(ShareActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(this);
        }
    }
}
