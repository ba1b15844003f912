/*
 * Builds a plain two-button AlertDialog and routes the positive and negative presses to a
 * ClassTagListener. The caller makes a Builder with a Context, may set a listener, then calls
 * build() and shows the returned Dialog itself, because build() does not show it.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks a parent whose baby's details are incomplete in the class to fill them in; the listener
 * hears which way they chose.
 */
public class ClassTagDialog {

    /**
     * Exactly one method is called per button press; neither is called when the dialog is
     * cancelled without a button.
     */
    public interface ClassTagListener {
        void onOk();

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private ClassTagListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(ClassTagListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The click handlers read the builder's listener field when a button is pressed, not at
         * build time, so a listener set after build() is still the one called. A null listener
         * makes both buttons only close the dialog.
         */
        public Dialog build() {
            return new AlertDialog.Builder(context)
                    .setTitle("完善宝宝信息")
                    .setMessage("班级里还没有宝宝的资料，去完善一下吧")
                    .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onOk();
                            }
                        }
                    })
                    .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
        }
    }
}
