/*
 * Handles actions on class chat list items: reply taps, replies added after posting, and the more
 * menu of a timeline item. onReplyClick stores the tapped lifeBean in the inherited lifeBean
 * field. onReplyAdded uses that field to find where to insert new rows, so a reply goes under the
 * item last tapped. setAdapter must be called before onReplyAdded, which reads and changes the
 * adapter's data list.
 */
package com.ralvodor.module.classchat3;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.module.classchat2.ClassChatItemHolder;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.v3.present.ClassChatPresenter;
import com.ralvodor.v3.present.ClassHomePresenter;

import java.util.List;

/**
 * 列表项的数据处理者
 */

public class ClassChatItemPresenter extends ClassChatPresenter {

    private BaseListAdapter<ClassLifeBean> listAdapter;

    public void setAdapter(BaseListAdapter<ClassLifeBean> listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void onReplyClick(Context mContext, ClassChatItemDataBean data, ClassLifeBean lifeBean, int replyItemPos) {
        // Stored before the checks, so the field holds the last tapped item even when no reply box
        // opens.
        this.lifeBean = lifeBean;
        if (lifeBean.user == null) {
            return;
        }
        // Graduated users get a notice dialog and cannot reply.
        if (lifeBean.user.isGraduated()) {
            DialogUtil.buildDialog(mContext, mContext.getString(R.string.classchat_tips_graduate), "", 0, null, null, mContext.getString(R.string.btn_sure), null, 6);
            return;
        }
        ClassChatItemDataBean dataBean = lifeBean.chatListBean.data;
        // When replying to a reply, its reply id and nick are used. Otherwise the reply id is
        // empty and the post author's nick is the target.
        openQuickReply(mContext, lifeBean.reply == null ? "" : lifeBean.reply.replyid,
                lifeBean.user.checkinid, lifeBean.reply == null ? dataBean.nick : lifeBean.reply.nick,
                dataBean.timelineid, lifeBean.reply, replyItemPos);
    }

    @Override
    public void onReplyAdded(ClassChatItemDataBean.ReplyData data, String checkinId, String nick) {
        try {
            List<ClassLifeBean> dataSource = listAdapter.getData();
            ClassLifeBean lifeBean = this.lifeBean;
            // Finds the last row equal to the stored bean. If there is none (-1), nothing is
            // inserted, but the list is still refreshed.
            int pos = dataSource.lastIndexOf(lifeBean);
            if (pos >= 0) {
                data.nick = nick;
                // The reply is also appended to the shared chat data, so rows built from this
                // chatListBean see it.
                lifeBean.chatListBean.data.reply_data.add(data);
                ClassLifeBean tmp;
                // If that row is already a bottom corner, one reply row is inserted at pos, just
                // above it. Otherwise three rows are each inserted at pos + 1 in reverse order.
                // With pos = 4 this gives a top corner at 5, the reply at 6 and a bottom corner at
                // 7.
                if (listAdapter.getDataItem(pos).isCornerBottom) {
                    tmp = new ClassLifeBean(lifeBean.chatListBean);
                    tmp.reply = data;
                    dataSource.add(pos, tmp);
                } else {
                    tmp = new ClassLifeBean(lifeBean.chatListBean);
                    tmp.isCornerBottom = true;
                    dataSource.add(pos + 1, tmp);

                    tmp = new ClassLifeBean(lifeBean.chatListBean);
                    tmp.reply = data;
                    dataSource.add(pos + 1, tmp);

                    tmp = new ClassLifeBean(lifeBean.chatListBean);
                    tmp.isCornerTop = true;
                    dataSource.add(pos + 1, tmp);

                }
            }
            // Refreshes even when the row was not found.
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception during insertion is logged and swallowed, leaving the list as far as
            // it got.
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    @Override
    public void onCommentAction(final ClassChatItemHolder holder, ClassChatItemDataBean data, final int position) {
        AnalyticsTracker.trackEvent(holder.getContext(), R.string.event_home_more_activity);
        // The helper takes its check-in id from ClassHomePresenter.currentClass at the moment of
        // the tap.
        final TimelineActionHelper actionHelper = new TimelineActionHelper(holder.getContext(), ClassHomePresenter.currentClass);
        actionHelper.showMoreMenu(data);
        actionHelper.setCallback(new Runnable() {
            @Override
            public void run() {
                // Runs only after the server confirms the action. It then removes rows in the
                // holder at this position.
                holder.removeAdjacentDuplicate(position);
            }
        });
    }
}
