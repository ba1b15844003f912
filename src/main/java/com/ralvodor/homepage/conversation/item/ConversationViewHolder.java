/*
 * View holder for one conversation row. The constructor looks up each child widget once by id, so
 * ConversationAdapter can set them directly on every bind. The item view itself must be a
 * LinearLayout, since it is cast into root.
 */
package com.ralvodor.homepage.conversation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder {

    public RoundedCornerImageView avatar;
    public ImageView statusIcon, topIcon;
    public TextView content, unreadDot, title, time, deleteText;
    public RelativeLayout container;
    public ImageView interruptionIcon;
    public View unreadDotLite, divider;
    public LinearLayout root;
    /**
     * This class never assigns index, so it stays 0 unless code elsewhere sets it.
     */
    public int index;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        root = (LinearLayout) itemView;
        avatar = (RoundedCornerImageView) itemView.findViewById(R.id.image);
        statusIcon = (ImageView) itemView.findViewById(R.id.img_status);
        topIcon = (ImageView) itemView.findViewById(R.id.img_icon_top);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        deleteText = (TextView) itemView.findViewById(R.id.item_delete);
        unreadDot = (TextView) itemView.findViewById(R.id.tv_num_dot);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        container = (RelativeLayout) itemView.findViewById(R.id.lin_container);
        interruptionIcon = (ImageView) itemView.findViewById(R.id.img_interruption_free);
        // unreadDotLite and divider are kept as plain View, so any view type in the layout fits
        // them.
        unreadDotLite = itemView.findViewById(R.id.tv_num_dot_lite);
        divider = itemView.findViewById(R.id.view_line);
    }
}
