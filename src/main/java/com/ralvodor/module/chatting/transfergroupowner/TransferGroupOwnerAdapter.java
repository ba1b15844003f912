/*
 * Lists group members with avatar and nickname so one can be picked as the new group owner, and
 * reports the tapped member to the listener. It inflates the same row layout as the group member
 * list, so MyHolder looks up the same view ids. Rows are built by RAdapter through onCreateHolder
 * and filled through onBindHolder from getData().
 */
package com.ralvodor.module.chatting.transfergroupowner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.RAdapter;

public class TransferGroupOwnerAdapter extends RAdapter<GroupChatMemberBean.MembersBean> {

    private ItemClickListener listener;
    private String ownerImid;

    interface ItemClickListener {
        void onItemClick(GroupChatMemberBean.MembersBean bean);
    }

    public TransferGroupOwnerAdapter(Context context, String ownerImid, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.ownerImid = ownerImid;
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_chat_group_member_item, parent,
                false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder mHolder = (MyHolder) holder;
        final GroupChatMemberBean.MembersBean bean = (GroupChatMemberBean.MembersBean) getData().get(position);
        // A null entry skips binding, leaving the reused holder with the previous member's avatar
        // and name.
        if (bean == null) {
            return;
        }
        ImageLoaders.displayWithDefault(getContext(), bean.photo, mHolder.avatarView);
        mHolder.nameView.setText(bean.nick);
        // Rebinding replaces the listener so a tap reports the member now at this position; taps
        // are ignored while the listener is null.
        mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    public static class MyHolder extends RAdapter.RHolder {

        public RelativeLayout itemLayout;
        public RoundedCornerImageView avatarView;
        public TextView nameView;
        public TextView ownerTagView;

        public MyHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            ownerTagView = (TextView) itemView.findViewById(R.id.tv_right);
        }
    }
}
