/*
 * Binds new-friend application entries to list rows. Each row shows the applicant's photo and
 * nick, plus either an add button or a status label, depending on the entry's status. Each holder
 * inflates its row once, and the ViewHolder caches the child views. Clicks on the add button or
 * the avatar go to the ItemListener given to the constructor; if that listener is null, clicks do
 * nothing.
 */
package com.ralvodor.module.newfriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

public class NewFriendAdapter extends BaseRecyclerAdapter<NewFriendListBean.NewFriendBean> {
    private ItemListener listener;

    public NewFriendAdapter(Context context, ItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.context).inflate(R.layout.bm_layout_new_friend_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // A null entry is skipped without touching the holder's views or listeners.
        final NewFriendListBean.NewFriendBean bean = this.getData().get(position);
        if (bean == null) return;
        ImageLoaders.displayImage(this.getContext(), bean.applicantPhoto, viewHolder.avatarView);
        viewHolder.nameView.setText(bean.applicantNick);
        // Status 3 shows only the add button. Any other status hides the button and shows the
        // label, so exactly one of the two is visible.
        viewHolder.addView.setVisibility(bean.status == 3 ? View.VISIBLE : View.GONE);
        viewHolder.invalidView.setVisibility(bean.status == 3 ? View.GONE : View.VISIBLE);
        // The label has two texts: status 1 gets the first, and every other status that is not 3
        // gets the second.
        viewHolder.invalidView.setText(bean.status == 1 ? "已添加好友" : "已过期");

        // Listeners are reset on every bind, so a recycled holder reports the entry now at this
        // position, captured as final.
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAddFriend(bean);
            }
        });

        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUserIconClick(bean);
            }
        });

    }

    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public RelativeLayout itemLayout;
        public RoundedCornerImageView avatarView;
        public TextView nameView;
        public TextView addView;
        public TextView invalidView;

        public ViewHolder(View root) {
            super(root);
            itemLayout = (RelativeLayout) root.findViewById(R.id.rel_item);
            avatarView = (RoundedCornerImageView) root.findViewById(R.id.iv_avatar);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            addView = (TextView) root.findViewById(R.id.tv_add);
            invalidView = (TextView) root.findViewById(R.id.tv_invalid);
        }
    }


    interface ItemListener {

        public void onAddFriend(NewFriendListBean.NewFriendBean bean);

        public void onUserIconClick(NewFriendListBean.NewFriendBean bean);
    }

}
