/*
 * Wraps an AlertDialog whose message is the given lines joined by newlines, with a positive (left)
 * and a negative (right) button. ListDialogBuilder collects the title, lines, button texts and
 * listeners. build() assembles the message and creates the AlertDialog once. The returned
 * ListDialog only forwards show() and dismiss() to it.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A dialog listing a few lines (tips) under a title, with a left and a right button; the left one
 * reports to its listener, either closes the dialog.
 */
public class ListDialog {

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * Created once in build(); show() and dismiss() can be called repeatedly on the same instance.
     */
    private final AlertDialog dialog;

    private ListDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class ListDialogBuilder {
        private RightClickListener rightListener;
        private final Context context;
        private String title;
        private List<String> items;
        private String leftText;
        private String rightText;
        private LeftClickListener leftListener;

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        public ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The list is kept by reference and read only in build(), so changes made before build()
         * show up and later ones do not.
         */
        public ListDialogBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public ListDialogBuilder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public ListDialogBuilder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public ListDialogBuilder setRightListener(RightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public ListDialogBuilder setLeftListener(LeftClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public ListDialog build() {
            // A newline goes only between lines: ["Tip A", "Tip B", "Tip C"] gives "Tip A\nTip
            // B\nTip C" with no trailing break. Null or empty items give an empty message.
            StringBuilder message = new StringBuilder();
            if (items != null) {
                for (String item : items) {
                    if (message.length() > 0) {
                        message.append('\n');
                    }
                    message.append(item);
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // leftListener is read at click time; when it is null the button
                            // simply closes the dialog.
                            if (leftListener != null) {
                                leftListener.onLeftClick();
                            }
                        }
                    })
                    .setNegativeButton(rightText, rightListener == null ? null : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            rightListener.onRightClick();
                        }
                    })
                    .create();
            return new ListDialog(dialog);
        }
    }
}
