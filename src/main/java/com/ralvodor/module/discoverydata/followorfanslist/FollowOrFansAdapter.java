/*
 * Binds each follow or fan record into one list row. It loads the avatar, shows the name and an
 * optional intro, tints unread new fans grey, and draws the follow button in one of three states
 * taken from two flags. Row views are looked up once in ViewHolder and reused by bindItem. Taps on
 * the follow button and the avatar go to the ItemActionListener with the row position, and the
 * adapter itself never changes the data or sends requests.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

public class FollowOrFansAdapter extends BaseRecyclerAdapter<FollowOrFansBean> {

    /**
     * May be null, since both click handlers check it first; taps are then ignored.
     */
    private ItemActionListener listener;

    /**
     * Row states computed on each bind from followStatus and beFollowed; they only pick the button
     * look and are not RecyclerView view types.
     */
    private static final int TYPE_FOLLOWING = 1;       // 已关注
    private static final int TYPE_NOT_FOLLOWING = 2;   // 未关注
    private static final int TYPE_MUTUAL = 3;          // 相互关注

    /**
     * Grey marks an unread new fan (userIsNewFan == 1); every other row is white.
     */
    private static final int COLOR_WHITE = Color.parseColor("#ffffff"); // 白色背景
    private static final int COLOR_GREY = Color.parseColor("#f2f2f2"); // 灰色背景

    public FollowOrFansAdapter(Context context, ItemActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches it; the same layout is
        // used for every viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_follow_or_fans_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // position indexes the data list without headers; the activity adds getHeaderCount()
        // itself when it notifies a row change.
        final FollowOrFansBean bean = getData().get(position);
        // A null entry is skipped and the row keeps whatever it showed before.
        if (bean == null) {
            return;
        }
        ImageLoaders.displayImage(getContext(), bean.photo, viewHolder.avatarView);
        viewHolder.nameView.setText(bean.name);
        // A null or empty intro hides the view with GONE, so the row collapses instead of keeping
        // a blank line.
        if (!TextUtils.isEmpty(bean.shortIntro)) {
            viewHolder.introView.setText(bean.shortIntro);
            viewHolder.introView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.introView.setVisibility(View.GONE);
        }

        // Set on every bind because rows are recycled; otherwise a grey background could carry
        // over to a read row.
        viewHolder.itemLayout.setBackgroundColor(bean.userIsNewFan == 1 ? COLOR_GREY : COLOR_WHITE);

        // 显示关注状态
        int type;
        // Example: followStatus 1 with beFollowed 1 gives TYPE_MUTUAL, followStatus 1 with
        // beFollowed 0 gives TYPE_FOLLOWING, and followStatus 0 gives TYPE_NOT_FOLLOWING whatever
        // beFollowed is, so a fan not followed back shows "关注".
        if (bean.followStatus == 1 && bean.beFollowed == 1) {
            type = TYPE_MUTUAL;
        } else if (bean.followStatus == 1 && bean.beFollowed != 1) {
            type = TYPE_FOLLOWING;
        } else {
            type = TYPE_NOT_FOLLOWING;
        }
        switch (type) {
            case TYPE_MUTUAL:  // 相互关注
                // The mutual state shows an icon instead of text: the ImageSpan over index 0 to 1
                // draws the drawable in place of the single space.
                ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.follow_each_other_icon);
                SpannableString spannableString = new SpannableString(" ");
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.followButton.setText(spannableString);
                viewHolder.followButton.setBackgroundResource(R.drawable.shape_state_follow_each_other);
                break;
            case TYPE_FOLLOWING:    // 已关注
                viewHolder.followButton.setText("已关注");
                viewHolder.followButton.setTextColor(context.getResources().getColor(R.color._b2b2b2));
                viewHolder.followButton.setBackgroundResource(R.drawable.shape_state_follow);
                break;
            case TYPE_NOT_FOLLOWING:  // 未关注
                viewHolder.followButton.setText("关注");
                viewHolder.followButton.setTextColor(context.getResources().getColor(R.color._333333));
                viewHolder.followButton.setBackgroundResource(R.drawable.bm_selector_btn_yellow_radius_4);
                break;
        }

        // Set again on each bind so the handler captures this bind's position and bean.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the position is passed; the activity reads the bean back from the
                    // adapter to choose the target status.
                    listener.onFollowClick(position);
                }
            }
        });
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserIconClick(position, bean);
                }
            }
        });

    }

    /**
     * Implemented by FollowOrFansListActivity, which the adapter gets through its constructor.
     */
    interface ItemActionListener {
        void onFollowClick(int position);

        void onUserIconClick(int position, FollowOrFansBean bean);
    }

    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public RelativeLayout itemLayout;
        public RoundedCornerImageView avatarView;
        public TextView nameView;
        public TextView introView;
        public TextView followButton;
        public View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            // The casts depend on the widget types in the layout; a mismatch throws
            // ClassCastException when the row is created.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            introView = (TextView) itemView.findViewById(R.id.tv_short_intro);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            bottomLine = itemView.findViewById(R.id.line_bottom);
        }
    }
}
