/*
 * Binds group members into rows of a recycler list. Each row shows the avatar through
 * ImageLoaders, the nick, and a 群主 tag only for the member whose imid equals the owner id given at
 * construction. A tap on a row is passed, with that member, to the OnItemClickListener.
 */
package com.ralvodor.module.chatting.groupmemberlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

/**
 * 群组成员适配器
 */
public class GroupMemberAdapter extends BaseRecyclerAdapter<GroupChatMemberBean.MembersBean> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    /**
     * Fixed for the adapter's life, so the owner tag cannot move to another member without a new
     * adapter.
     */
    private String groupOwnerId;

    public GroupMemberAdapter(Context context, String groupOwnerId, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.groupOwnerId = groupOwnerId;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_chat_group_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final GroupChatMemberBean.MembersBean membersBean = getData().get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps the content
        // it showed for its previous member.
        if (membersBean == null) {
            return;
        }

        ImageLoaders.displayImage(getContext(), membersBean.photo, (ImageView) viewHolder.avatarView);

        viewHolder.nameView.setText(membersBean.nick);
        // TextUtils.equals counts two nulls as equal, so a null owner id tags every member whose
        // imid is also null.
        if (TextUtils.equals(groupOwnerId, membersBean.imid)) {
            viewHolder.tagView.setText("群主");
            viewHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            // The else branch is needed because holders are recycled and may still show the tag
            // from an owner row.
            viewHolder.tagView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it captures this position's member, not the
        // member the recycled holder showed before.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(membersBean);
                }
            }
        });
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public RelativeLayout itemLayout;

        public RoundedCornerImageView avatarView;

        public TextView nameView;

        public TextView tagView;

        /**
         * The casts assume bm_chat_group_member_item declares these ids with these view types; a
         * mismatch throws ClassCastException when a row is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            tagView = (TextView) itemView.findViewById(R.id.tv_right);
        }
    }

    /**
     * Package-private, so only classes in this package, such as GroupMemberListActivity, can
     * implement it.
     */
    interface OnItemClickListener {

        /**
         * 点击事件
         *
         * @param membersBean 群成员bean
         */
        void onItemClick(GroupChatMemberBean.MembersBean membersBean);
    }

}
