package com.ralvodor.module.chatting.publicmsg;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMMessage;

/**
 * Long-click handler that opens the chat window with the position, message, flag and extra it
 * holds.
 */
public class PublicMsgLongClickListener implements View.OnLongClickListener{
    private final Activity activity;

    private PublicMessageContract.PublicMessagePresenter callback;
    private int position;
    private EMMessage message;
    private boolean flag;
    private String extra;

    public PublicMsgLongClickListener(Activity activity, PublicMessageContract.PublicMessagePresenter callback){
        this.activity = activity;
        this.callback = callback;
    }
    /**
     * Changes this instance in place and returns it for chaining. Every holder of this instance
     * sees the new values.
     */
    public PublicMsgLongClickListener setData(int position, EMMessage message, boolean flag){
        this.position = position;
        this.message = message;
        this.flag = flag;
        return this;
    }
    public PublicMsgLongClickListener setExtra(String extra){
        this.extra = extra;
        return this;
    }

    /**
     * Returns this instance when newExtra is non-null and equal to the current extra. Otherwise it
     * returns a new instance with the same data and newExtra, including when newExtra is null.
     */
    public PublicMsgLongClickListener copyWith(String newExtra) {
        //extra 相同时复用当前实例
        if(newExtra != null && newExtra.equals(this.extra)){
            return this;
        }
        return new PublicMsgLongClickListener(activity, callback)
                .setData(position, message, flag)
                .setExtra(newExtra);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        callback.openChatWindow(activity, flag, extra, position, EMMessage.Type.TXT.ordinal(), message);
        return true;
    }
}
