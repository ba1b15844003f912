/*
 * Feeds a list of expert posts into a list view, inflating one of two row layouts depending on
 * whether the post has cover images. getView reuses each row's ExpertViewHolder through the view
 * tag, then bindItem fills text, avatar, covers and medal for the current position. The holder
 * records that position and is also the row's click listener. A click looks the expert up again in
 * the shared experts list and opens either a user home page or a topic detail screen, the latter
 * only once setPlateId has supplied a plate id.
 */
package com.ralvodor.adapter.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.ExpertListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.List;

public class ExpertListAdapter extends EventBaseAdapter {
    /**
     * Used whenever an expert's colour is empty or does not start with '#'.
     */
    private static final String DEFAULT_MEDAL_COLOR = "#51a9e0";
    private Context context;
    private List<ExpertListParseBean.Expert> experts;
    private ImageCacheManager imageLoader;
    private com.lantemex.ImageOptions avatarOptions;
    private com.lantemex.ImageOptions coverOptions;
    /**
     * The type values must stay within 0..TYPE_COUNT-1, because getViewTypeCount returns
     * TYPE_COUNT and the list view keys recycled rows by these values.
     */
    private static final int TYPE_NO_COVER = 0;//没有封面
    private static final int TYPE_WITH_COVER = 1;//有封面
    private static final int TYPE_COUNT = 2;
    /**
     * Sent to the topic detail screen; while it is null or empty, clicking a row opens nothing.
     */
    private String plateId;
    /**
     * medalBackground and medalColor are scratch values that only hold whatever the latest
     * bindMedal call computed.
     */
    private GradientDrawable medalBackground;
    private int strokeWidth;
    private int medalColor;

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public ExpertListAdapter(Context context, List<ExpertListParseBean.Expert> experts) {
        this.context = context;
        this.experts = experts;
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        coverOptions = ImageOptions.bigImageOptions();
        // One dp converted to pixels once, then used as the medal border width.
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_1);
    }

    @Override
    public int getItemViewType(int position) {
        ExpertListParseBean.Expert expert = experts.get(position);
        // Only a non-null, empty cover list gives TYPE_NO_COVER. A null expert or a null cover
        // list gives TYPE_WITH_COVER, and bindCovers then counts a null list as zero covers and
        // hides both images.
        return expert != null && expert.cover != null && expert.cover.isEmpty() ? TYPE_NO_COVER : TYPE_WITH_COVER;
    }

    @Override
    public int getCount() {
        return experts.size();
    }

    @Override
    public Object getItem(int position) {
        return experts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list contents shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertViewHolder holder;
        int type = getItemViewType(position);
        View view;

        // A fresh row is built for this type only when nothing is recycled; otherwise the list
        // view hands back a row of the same type, so the tagged holder matches the layout.
        if (convertView == null) {
            holder = new ExpertViewHolder();
            view = createItemView(holder, type);
            view.setTag(holder);
        } else {
            holder = (ExpertViewHolder) convertView.getTag();
            view = convertView;
        }

        // Binding runs for new and recycled rows alike, so bindItem must reset every view state it
        // may have changed for an earlier item.
        bindItem(position, holder, type);

        return view;
    }

    private void bindItem(int position, ExpertViewHolder holder, int viewType) {
        // Stored so the click handler can find the expert this row currently shows.
        holder.position = position;
        // Defaults are restored before the first-row case, because a recycled row may previously
        // have been row 0 with its top line and white background.
        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.itemLayout.setBackgroundResource(R.drawable.list_item_selector_tran_gray);

        if (position == 0) {
            holder.itemLayout.setBackgroundResource(R.drawable.list_item_selector_white_gray);
            holder.topLine.setVisibility(View.VISIBLE);
        }

        ExpertListParseBean.Expert expert = (ExpertListParseBean.Expert) getItem(position);

        holder.titleView.setText(expert.title);
        holder.nameView.setText(expert.nick);
        // create_time is in seconds and is multiplied into milliseconds; for example, 1,700
        // becomes 1,700,000 ms before relative formatting.
        holder.dateView.setText(DateUtils.formatRelativeTime(new Date(expert.create_time * 1000L).getTime()));
        holder.pvView.setText(expert.pv);
        holder.replyView.setText(expert.replys);

        imageLoader.displayWithOptions(expert.avatar, holder.avatarView, avatarOptions);
        // Cover views are looked up only in the with-cover layout, so in no-cover rows cover1View
        // and cover2View stay null and must not be touched.
        if (viewType == TYPE_WITH_COVER) {
            bindCovers(holder, expert);
        }

        bindMedal(holder, expert);
    }

    @NonNull
    private View createItemView(ExpertViewHolder holder, int viewType) {
        View view;
        if (viewType == TYPE_WITH_COVER) {
            view = View.inflate(context, R.layout.activity_discovery_item_img, null);
            holder.cover1View = (ImageView) view.findViewById(R.id.iv_cover_1);
            holder.cover2View = (ImageView) view.findViewById(R.id.iv_cover_2);
        } else {
            view = View.inflate(context, R.layout.activity_discovery_item_no_img, null);
            // The no-cover layout also hides its icon block.
            view.findViewById(R.id.ly_icon).setVisibility(View.GONE);
        }

        holder.itemLayout = view.findViewById(R.id.rel_item);
        holder.nameView = (TextView) view.findViewById(R.id.tv_man_name);
        holder.medalView = (TextView) view.findViewById(R.id.tv_medal);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.dateView = (TextView) view.findViewById(R.id.tv_date);
        holder.replyView = (TextView) view.findViewById(R.id.tv_reply_value);
        holder.pvView = (TextView) view.findViewById(R.id.tv_pv_value);
        holder.dateView = (TextView) view.findViewById(R.id.tv_date);
        holder.replyIcon = (TextFont) view.findViewById(R.id.tv_reply_icon);
        holder.pvIcon = (TextFont) view.findViewById(R.id.tv_pv_icon);
        holder.avatarView = (RoundedCornerImageView) view.findViewById(R.id.iv_man_avatar);
        holder.topLine = view.findViewById(R.id.v_line_top);
        holder.bottomLine = view.findViewById(R.id.v_line_bottom);
        // The icon glyphs do not depend on the item, so they are set once when the row is created
        // rather than on every bind.
        holder.pvIcon.setText("\"");
        holder.replyIcon.setText("@");
        // One holder listens on three views; onClick tells them apart by view id.
        holder.itemLayout.setOnClickListener(holder);
        holder.avatarView.setOnClickListener(holder);
        holder.nameView.setOnClickListener(holder);
        return view;
    }

    private void bindCovers(ExpertViewHolder holder, ExpertListParseBean.Expert expert) {
        // Both covers are hidden first so a recycled row does not keep images from the previous
        // expert.
        holder.cover1View.setVisibility(View.GONE);
        holder.cover2View.setVisibility(View.GONE);
        int coverCount = expert.cover == null ? 0 : expert.cover.size();

        // Only the first two URLs are shown. With three covers the third is ignored; with one
        // cover only cover1View becomes visible.
        for (int i = 0; i < coverCount; i++) {
            if (i == 0) {
                imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(expert.cover.get(i)),
                        holder.cover1View, coverOptions);
                holder.cover1View.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(expert.cover.get(i)),
                        holder.cover2View, coverOptions);
                holder.cover2View.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindMedal(ExpertViewHolder holder, ExpertListParseBean.Expert expert) {
        if (!TextUtils.isEmpty(expert.medal)) {
            // The medal background drawable is mutated before it is restroked on every bind, so
            // each visible medal gets the colour of the expert it currently shows.
            medalBackground = (GradientDrawable) holder.medalView.getBackground().mutate();

            // Only values starting with '#' reach Color.parseColor as they are; for example,
            // "blue" falls back to the default, while "#e05151" is parsed.
            medalColor = Color.parseColor(TextUtils.isEmpty(expert.color) || !expert.color.startsWith("#")
                    ? DEFAULT_MEDAL_COLOR : expert.color);

            medalBackground.setStroke(strokeWidth, medalColor);
            holder.medalView.setTextColor(medalColor);
            holder.medalView.setText(expert.medal);
            holder.medalView.setVisibility(View.VISIBLE);
        } else {
            holder.medalView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views and handles its clicks. It is an inner class so it can read experts
     * and plateId.
     */
    private class ExpertViewHolder implements View.OnClickListener {
        ImageView cover1View;
        ImageView cover2View;
        TextView nameView;
        TextView medalView;
        TextView titleView;
        TextView dateView;
        TextView replyView;
        TextView pvView;
        RoundedCornerImageView avatarView;
        TextFont replyIcon;
        TextFont pvIcon;
        View itemLayout;
        View topLine;
        View bottomLine;
        int position;
        private WeakReference<Context> contextRef;

        @Override
        public void onClick(View v) {
            // Rebuilt on every click from the clicked view's own context.
            contextRef = new WeakReference<>(v.getContext());
            // position is the value written by the latest bindItem for this row.
            ExpertListParseBean.Expert expert = experts.get(position);
            Intent intent = new Intent();
            switch (v.getId()) {
                // The name and the avatar both open the member's home page. The member id is sent
                // as a string extra and again as a long in the bundle.
                case R.id.tv_man_name:
                case R.id.iv_man_avatar:
                    intent.putExtra("targetid", expert.memberid);
                    intent.putExtra("showName", expert.nick);
                    intent.putExtra("showIconUrl", expert.avatar);
                    Bundle bundle = new Bundle();
                    bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(expert.memberid));
                    bundle.putString("INTENT_USER_NAME", expert.nick);
                    intent.putExtras(bundle);
                    // The intent is given no explicit class here; setUserHomeClass is called with
                    // it before startActivity.
                    IntentHelper.setUserHomeClass(contextRef.get(), intent);
                    intent.putExtra("backString", contextRef.get().getString(R.string.classguide2));
                    contextRef.get().startActivity(intent);
                    break;
                // When the post id or plate id is missing, no target class is set and nothing is
                // started.
                case R.id.rel_item://条目点击进入达人详情
                    if (expert != null && !TextUtils.isEmpty(expert.post_id) && !TextUtils.isEmpty(plateId)) {
                        intent.setClass(contextRef.get(), TopicDetailActivity.class);
                        intent.putExtra("post_id", expert.post_id);
                        intent.putExtra("plate_id", plateId);
                        AppLog.logInfo("进入达人详情: expert = " + expert);
                        intent.putExtra("backString", contextRef.get().getString(R.string.classguide2));
                        contextRef.get().startActivity(intent);
                    }
                    break;
                default:
                    intent.putExtra("backString", contextRef.get().getString(R.string.classguide2));
                    contextRef.get().startActivity(intent);
                    break;
            }
        }
    }
}
