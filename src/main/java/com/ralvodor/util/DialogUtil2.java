package com.ralvodor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralvodor.R;

public class DialogUtil2 {

    /**
     * The only button is labelled "取消" (cancel) and just dismisses the dialog. No result is
     * reported back to the caller.
     */
    public static void showAlert(final Context context, String title,
                                 final String message) {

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
        // The title and content arguments are passed to buildDialog in swapped order, content
        // first. Button labels come from string resources.
        return DialogUtil3.buildDialog(context, content, title, 0, null, listener, context.getString(R.string.cancel), context.getString(R.string.btn_sure), 4);
    }
}
