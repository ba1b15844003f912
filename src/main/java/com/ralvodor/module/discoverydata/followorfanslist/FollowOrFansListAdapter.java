/*
 * Renders follow and fan list rows on top of RAdapter, with an avatar, a name, an optional short
 * intro, a background that highlights new fans, and a follow button styled by the relationship
 * between the two users. The relationship is worked out in onBindHolder from the bean's
 * followStatus and beFollowed flags. Taps on the button or the avatar go to a FollowActionListener
 * by position, and the adapter itself never changes the data, so any follow change must be written
 * to the bean and rebound by the caller.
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

import pull.adapter.RAdapter;

public class FollowOrFansListAdapter extends RAdapter<FollowOrFansBean> {

    /**
     * 已关注
     */
    private final static int STATE_FOLLOWING = 1;
    /**
     * 未关注
     */
    private final static int STATE_UNFOLLOWED = 2;
    /**
     * 互相关注
     */
    private final static int STATE_MUTUAL = 3;

    /**
     * Parsed once when the class loads. Gray marks rows whose userIsNewFan is 1, and white marks
     * all others.
     */
    private final static int COLOR_WHITE = Color.parseColor("#ffffff");
    private final static int COLOR_GRAY = Color.parseColor("#f2f2f2");
    private FollowActionListener listener;

    /**
     * onFollowClick receives only the position, so the implementer looks up the bean in the
     * adapter's data itself.
     */
    interface FollowActionListener {
        void onFollowClick(int position);

        void onUserIconClick(int position, FollowOrFansBean bean);
    }

    public FollowOrFansListAdapter(Context context, FollowActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_follow_or_fans_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, final int position) {
        MyHolder vh = (MyHolder) holder;
        // Rows come from RAdapter's getData, and a null entry returns before any view is touched.
        final FollowOrFansBean bean = getData().get(position);
        if (bean == null) return;

        ImageLoaders.displayImage(getContext(), bean.photo, vh.avatar);
        vh.name.setText(bean.name);
        // Visibility is set both ways because recycled holders keep the state of their previous
        // row, and GONE removes the intro's space when it is null or empty.
        if (!TextUtils.isEmpty(bean.shortIntro)) {
            vh.shortIntro.setText(bean.shortIntro);
            vh.shortIntro.setVisibility(View.VISIBLE);
        } else {
            vh.shortIntro.setVisibility(View.GONE);
        }
        vh.itemLayout.setBackgroundColor(bean.userIsNewFan == 1 ? COLOR_GRAY : COLOR_WHITE);

        // followStatus 1 with beFollowed 1 gives mutual, and followStatus 1 with any other
        // beFollowed gives following. Any other followStatus gives unfollowed whatever beFollowed
        // is, so followStatus 0 with beFollowed 1 shows the "关注" button.
        int state;
        if (1 == bean.followStatus && 1 == bean.beFollowed) {
            state = STATE_MUTUAL;
        } else if (1 == bean.followStatus && 1 != bean.beFollowed) {
            state = STATE_FOLLOWING;
        } else {
            state = STATE_UNFOLLOWED;
        }
        SpannableString spannableString;
        ImageSpan imageSpan;
        switch (state) {
            case STATE_FOLLOWING:
                vh.followButton.setText("已关注");
                vh.followButton.setTextColor(context.getResources().getColor(R.color._b2b2b2));
                vh.followButton.setBackgroundResource(R.drawable.shape_state_follow);
                break;
            case STATE_UNFOLLOWED:
                vh.followButton.setText("关注");
                vh.followButton.setTextColor(context.getResources().getColor(R.color._333333));
                vh.followButton.setBackgroundResource(R.drawable.bm_selector_btn_yellow_radius_4);
                break;
            case STATE_MUTUAL:
                // The button text is a single space whose only character is replaced by the
                // mutual-follow icon, so the icon shows with no text label.
                imageSpan = new ImageSpan(getContext(), R.drawable.follow_each_other_icon);
                spannableString = new SpannableString(" ");
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.followButton.setText(spannableString);
                vh.followButton.setBackgroundResource(R.drawable.shape_state_follow_each_other);
                break;
        }

        // Both listeners capture the bind-time position and bean, so they report the row as it was
        // last bound.
        vh.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(position);
                }
            }
        });
        vh.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserIconClick(position, bean);
                }
            }
        });
    }


    /**
     * Holds the views of one row, looked up once by id when the holder is created.
     */
    public static class MyHolder extends RAdapter.RHolder {
        public RoundedCornerImageView avatar;
        public View bottomLine;
        public TextView name;
        public TextView shortIntro;
        public TextView followButton;
        public RelativeLayout itemLayout;


        public MyHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            avatar = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            shortIntro = (TextView) itemView.findViewById(R.id.tv_short_intro);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            bottomLine = itemView.findViewById(R.id.line_bottom);
        }
    }

}
