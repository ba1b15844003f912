/*
 * Forwards a chat message to a chosen user after checking the friendship with that user, then
 * shows either a confirm dialog or a toast. Confirming posts a ChatMessageForwardEvent on the
 * event bus that carries the message and source ids plus the target's id, nickname and photo, so
 * the send itself happens wherever that event is handled.
 */
package com.ralvodor.module.chatting.forward;

import android.content.Context;

import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;

public class ForwardHelper {

    public static void forwardMessage(final Context context, final String nickName, final String photo, final String userId, final String msgId, final String sourceId) {
        FriendshipApi.fetchFriendship(userId, new FriendshipApi.FriendshipCallback() {
            @Override
            public void onSuccess(FriendshipBean friendshipBean) {
                // Forwarding is allowed when the target is whitelisted, is a default friend, or
                // both sides have added each other; a one-way friendship alone falls through to
                // the toast.
                if (friendshipBean.isWhite == 1 || friendshipBean.isDefaultFriend == 1 || (friendshipBean.isAFriendB == 1 && friendshipBean.isBFriendA == 1)) {
                    showForwardConfirm(context, nickName, photo, userId, msgId, sourceId);
                } else {
                    ToastUtils.showBottomToast("您不是对方的好友，请先添加对方为好友");
                }
            }

            @Override
            public void onFailure() {
                // A failed lookup does not block forwarding; the confirm dialog is shown as if the
                // check had passed.
                showForwardConfirm(context, nickName, photo, userId, msgId, sourceId);
            }
        });
    }

    private static void showForwardConfirm(Context context, final String nickName, final String photo, final String userId, final String msgId, final String sourceId) {
        BLDialog dialog = new BLDialog.Builder(context)
                .setMessage("确定转发给" + nickName + "?")
                .setListener(new BLDialog.ButtonListener() {
                    // The left button does nothing here, so no event is posted.
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        ChatMessageForwardEvent event = new ChatMessageForwardEvent(sourceId, msgId);
                        event.photo = photo;
                        event.nickName = nickName;
                        event.memberId = userId;
                        EventBusHelper.post(event);
                    }
                })
                .build();
        dialog.show();
    }
}
