/*
 * Renders group chat members as rows showing avatar, nickname and an owner tag, and forwards row
 * taps to the listener given at construction. The RAdapter base calls onCreateHolder to inflate a
 * row and wrap its views in MyHolder. It then calls onBindHolder, which fills that holder from the
 * item at the same position in getData(). The owner imid passed in is compared with each member's
 * imid to decide which single row shows the tag.
 */
package com.ralvodor.module.chatting.groupmemberlist;

import android.content.Context;
import android.text.TextUtils;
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

public class GroupMemberListAdapter extends RAdapter<GroupChatMemberBean.MembersBean> {

    private ItemClickListener listener;
    /**
     * A member whose imid equals this value gets the owner tag; TextUtils.equals treats two nulls
     * as equal, so a null owner matches a member whose imid is also null.
     */
    private String ownerImid;

    interface ItemClickListener {
        void onItemClick(GroupChatMemberBean.MembersBean bean);
    }

    public GroupMemberListAdapter(Context context, String ownerImid, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.ownerImid = ownerImid;
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_chat_group_member_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder mHolder = (MyHolder) holder;
        final GroupChatMemberBean.MembersBean bean = (GroupChatMemberBean.MembersBean) getData().get(position);
        // A null entry returns before any view is touched, so the recycled holder keeps the
        // avatar, name and tag of the row it showed before.
        if (bean == null) {
            return;
        }
        ImageLoaders.displayWithDefault(getContext(), bean.photo, mHolder.avatarView);
        mHolder.nameView.setText(bean.nick);
        // Both branches set visibility because holders are reused; without the GONE branch, a
        // holder recycled from the owner's row would keep showing the tag on another member.
        if (TextUtils.equals(ownerImid, bean.imid)) {
            mHolder.ownerTagView.setText("群主");
            mHolder.ownerTagView.setVisibility(View.VISIBLE);
        } else {
            mHolder.ownerTagView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so the captured bean is the one now at this
        // position; with a null listener a tap does nothing.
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
