/*
 * Caches the child views of a conversation row so binding code can set them without repeated
 * lookups. The constructor treats the row itself as the root and finds each child by id once. The
 * public fields are then read and written directly by whatever code binds the row. index is never
 * set here; binding code fills it in.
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

public class ConversationHolder  extends RecyclerView.ViewHolder {

    public int index;

    public TextView title;

    public TextView time;

    public TextView content;

    public TextView deleteText;

    public RoundedCornerImageView avatar;

    public LinearLayout root;

    public RelativeLayout container;

    public ImageView topIcon;

    public ImageView statusIcon;

    public ImageView interruptionFreeIcon;

    public TextView unreadDot;

    public View unreadDotLite;

    public View line;

    public ConversationHolder(View itemView) {
        super(itemView);
        // The inflated row's root must be a LinearLayout, or this cast throws ClassCastException.
        root = (LinearLayout) itemView;
        // Each cast assumes the view with that id has that type; an id missing from the layout
        // yields null rather than an error.
        avatar = (RoundedCornerImageView) itemView.findViewById(R.id.image);
        statusIcon = (ImageView) itemView.findViewById(R.id.img_status);
        topIcon = (ImageView) itemView.findViewById(R.id.img_icon_top);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        deleteText = (TextView) itemView.findViewById(R.id.item_delete);
        unreadDot = (TextView) itemView.findViewById(R.id.tv_num_dot);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        container = (RelativeLayout) itemView.findViewById(R.id.lin_container);
        interruptionFreeIcon = (ImageView) itemView.findViewById(R.id.img_interruption_free);
        // These two are held as plain View, so any view type works for these ids.
        unreadDotLite = itemView.findViewById(R.id.tv_num_dot_lite);
        line = itemView.findViewById(R.id.view_line);
    }
}
