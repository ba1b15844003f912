/*
 * Lists replies to a story with an avatar, nickname, relative time, like count and content
 * rendered through the expression utility. Each row's like icon stores two tags: the reply bean as
 * its default tag, and the row's view holder under a keyed tag. Together they give the click
 * listener both the data and the holder whose views it can refresh after a like. A click is
 * ignored when no listener is set or when the rapid-click throttle fires.
 */
package com.ralvodor.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.home.bean.StoryReplyListParseBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;

public class StoryReplyAdapter extends ArrayAdapter<StoryReplyListParseBean.ReplyBean> implements View.OnClickListener {
    private OnReplyClickListener clickListener;

    public StoryReplyAdapter(Context context) {
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.timeline_story_reply_list_item, null);
        }

        StoryReplyListParseBean.ReplyBean bean = getItem(position);

        CommonViewHolder holder = CommonViewHolder.getHolder(convertView);
        holder.setImageUrl(R.id.imgIcon, bean.photo)
                .setText(R.id.textUserNameFrom, bean.nick)
                .setText(R.id.textDate, bean.createTime == 0 ? "" : DateUtils.formatRelativeTime(bean.createTime))
                .setText(R.id.tv_like, bean.likeCount)
                .setEnabled(R.id.tv_like, !bean.isLike())
                .setTag(R.id.iv_like, bean)
                .setTag(R.id.iv_like, R.id.tv_desc, holder)  // 用来保存holder ，回调时需要 刷新holder view
                .setOnClickListener(R.id.iv_like, this);

        TextView textContent = (TextView) holder.getView(R.id.textContentFrom);
        // The content is set through the expression utility instead of the holder's setText.
        ExpressionUtil.getInstance(getContext()).setExpressionText(textContent, bean.content);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        if (CheckUtil.isRapidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_like) {
            // Reads the holder under the same key used in getView, while the default tag holds the
            // reply bean.
            CommonViewHolder holder = (CommonViewHolder) v.getTag(R.id.tv_desc);
            StoryReplyListParseBean.ReplyBean tag = (StoryReplyListParseBean.ReplyBean) v.getTag();
            clickListener.onReplyLikeClick(holder, tag);
        }
    }

    public void setReplyClickListener(OnReplyClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyLikeClick(CommonViewHolder holder, StoryReplyListParseBean.ReplyBean replyBean);
    }
}
