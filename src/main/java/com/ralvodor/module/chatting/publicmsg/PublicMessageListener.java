/*
 * Abstract presenter base that implements only openWebDialog and leaves the rest of
 * PublicMessagePresenter to subclasses. It gets an intent for the URL from AppRouter, attaches a
 * JSON dialog descriptor under WEB_DIALOG_INFO and starts it; a null intent launches nothing.
 */
package com.ralvodor.module.chatting.publicmsg;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.util.AppRouter;

import java.util.Locale;

public abstract class PublicMessageListener implements PublicMessageContract.PublicMessagePresenter{

    @Override
    public void openWebDialog(Context context, int sourceType, String url) {

        if (sourceType != 8) {
            Intent intent = AppRouter.createIntent(context, url, false, "");
            if(intent != null) {
                intent.putExtra("WEB_DIALOG_INFO", buildDialogInfo(String.valueOf(sourceType)));
                context.startActivity(intent);
            }
        } else {
            // sourceType 8 takes the routing variant with the extra "post_source_6" argument;
            // every other value passes an empty string.
            Intent intent = AppRouter.createIntent(context, url, false, "post_source_6");
            if(intent != null) {
                intent.putExtra("WEB_DIALOG_INFO", buildDialogInfo(String.valueOf(sourceType)));
                context.startActivity(intent);
            }
        }
    }

    private String buildDialogInfo(String sourceType) {
        // For sourceType "3" this yields {"dialogId":"3","dialogType":1}; dialogType is always 1.
        String jsonStr = String.format(Locale.getDefault(), "{\"dialogId\":\"%s\",\"dialogType\":%d}",
                sourceType,
                1);
        return jsonStr;
    }
}
