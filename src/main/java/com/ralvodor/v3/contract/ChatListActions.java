/*
 * Only declares the callback contract. The row holders call it and the implementer decides what
 * each action does, so the parameter lists below are the whole agreement between them.
 */
package com.ralvodor.v3.contract;

import android.content.Context;

import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewHolder;

/**
 * Actions of the class-life list rows (module/classlife/item): each holder takes an ActionCallback as
 * the first extra of init() and hands its clicks to it.
 */
public class ChatListActions {

    /**
     * Each method gets either a Context or the row's RecyclerViewHolder, so an implementation can
     * start screens or work on that row directly.
     */
    public interface ActionCallback {
        void onLikeClick(Context context, RecyclerViewHolder<ClassLifeBean> holder, ClassLifeBean bean);

        void onReplyClick(Context context, ClassChatItemDataBean data, ClassLifeBean bean, int position);

        void onQuickReply(Context context, ClassChatItemDataBean data, ClassLifeBean bean, int position);

        /**
         * Carries the checkin and reply ids together with the reply and item objects they belong
         * to, plus the row's holder and position.
         */
        void onDeleteReply(RecyclerViewHolder<ClassLifeBean> holder, int position, String checkinId, String replyId,
                           ClassChatItemDataBean.ReplyData reply, ClassChatItemDataBean data);

        void onItemClick(Context context, ClassLifeBean bean);

        void onFeedClick(Context context, ClassLifeBean bean);

        void onCloseAd(Context context, ClassLifeBean bean);

        void openDetail(Context context, ClassLifeBean bean);

        void openFeedDetail(Context context, ClassLifeBean bean);

        void openUserHome(Context context, ClassLifeBean bean);

        /**
         * Gets the holder rather than a Context, with the item data and its position.
         */
        void showMoreMenu(RecyclerViewHolder<ClassLifeBean> holder, ClassChatItemDataBean data, int position);

        /**
         * The only action that receives a ClassChatListBean rather than a single row's
         * ClassLifeBean.
         */
        void openInsurance(Context context, ClassChatListBean listBean);
    }
}
