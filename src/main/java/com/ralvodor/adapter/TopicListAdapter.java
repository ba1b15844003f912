/*
 * Binds a mixed list of community topic beans into list rows and turns row taps into navigation to
 * a topic detail screen or a member's profile. getView picks one of two row layouts and inflates
 * it once with a ViewHolder that is also the row's click listener. bindView then fills text,
 * avatar, covers or flag icons, and the medal badge from the NewTopic fields of the item's
 * subtype. The two-layout split happens only in simple mode. bindView also records a source type
 * in an adapter field that onClick later reads, and setPlateId and setBackString supply further
 * values sent with the tap.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.module.discovery.activity.CommunityInfoActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;

/********************************
 * 功能说明：社区话题列表适配器，包括，主话题、推荐话题
 ******************************/
public class TopicListAdapter extends EventBaseAdapter {
    /**
     * getItemViewType returns only the two values below, and the list view requires them to lie in
     * 0 to VIEW_TYPE_COUNT minus 1.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_NO_IMG = 0;
    private static final int VIEW_TYPE_IMG = 1;
    /**
     * Fallback medal colour, used when a topic's colour is empty or lacks a leading '#'.
     */
    private static final String DEFAULT_MEDAL_COLOR = "#51a9e0";
    /**
     * bindView handles Top, Main, Recommend and PostRecord items, while getItemViewType and
     * onClick cast every item to NewTopic.
     */
    private ArrayList<Object> topics;
    private Context context;
    private ImageCacheManager imageLoader;
    private ImageOptions avatarOptions;
    private ImageOptions coverOptions;
    /**
     * Fallback plate id sent with the detail request when the tapped topic has no plate_id of its
     * own.
     */
    private String plateId;
    /**
     * True only when the adapter is built through the three-argument constructor; it is forwarded
     * as the COMMUNITY_PLATE extra.
     */
    private boolean inCommunity;
    private boolean simpleMode;
    /**
     * bindView overwrites this for each Main, Recommend or PostRecord item and leaves it unchanged
     * for Top items, and onClick reads whatever value it holds at tap time.
     */
    private int sourceType;//1-推荐话题，2-已读和我发布的  其他-主话、顶
    /**
     * This field and medalColor hold working values for the current bindMedal call only.
     */
    private GradientDrawable medalBackground;
    private int medalColor;
    /**
     * One dip converted to pixels at construction and used as the medal border width.
     */
    private int strokeWidth;
    /**
     * Passed unchanged as the backString extra on every row tap.
     */
    private String backString;

    /**
     * Delegates with simple mode off, then resets inCommunity to false after the delegated
     * constructor has set it to true.
     */
    public TopicListAdapter(Context context, ArrayList<Object> list) {
        this(context, list, false);
        inCommunity = false;
    }

    /**
     * @param simpleMode true-简单模式，没有顶图标，图标，热度等
     */
    public TopicListAdapter(Context context, ArrayList<Object> list, Boolean simpleMode) {
        this.context = context;
        topics = list;
        // The loader and both option sets are fetched once here and shared by every row.
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = ImageOptions.headOptions();
        coverOptions = ImageOptions.bigImageOptions();
        strokeWidth = DisplayUtil.dipToPx(this.context, 1.0F);
        this.simpleMode = simpleMode;
        inCommunity = true;
    }

    public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

    public void setBackString(String backString) {
        this.backString = backString;
    }

    /**
     * 获取不同布局的类型
     */
    @Override
    public int getItemViewType(int position) {
        // In simple mode, a topic with two covers gets VIEW_TYPE_IMG, and one whose cover list is
        // null or empty gets VIEW_TYPE_NO_IMG. Outside simple mode every row is VIEW_TYPE_NO_IMG.
        int viewType = VIEW_TYPE_NO_IMG;
        if (simpleMode) {
            TopicListParseBean.NewTopic topic = (TopicListParseBean.NewTopic) getItem(position);
            if (topic.cover != null && topic.cover.size() > 0) {
                viewType = VIEW_TYPE_IMG;
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not tied to a topic and change when items move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        // The list view recycles by getItemViewType, so a recycled view always matches viewType
        // and its holder has the fields that layout needs.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateItemView(viewType, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The separators are reset on every bind because the row may be recycled, which leaves
        // every row showing only its bottom line.
        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        bindView(position, viewType, holder);
        return convertView;
    }

    @NonNull
    private View inflateItemView(int viewType, ViewHolder holder) {
        View converView;
        // Cover views exist only in the image layout and flag icons only in the no-image layout.
        // The other set stays null in the holder, so the bind code checks viewType or simpleMode
        // before touching them.
        if (viewType == VIEW_TYPE_IMG) {
            converView = View.inflate(context, R.layout.activity_discovery_item_img, null);
            holder.cover1 = converView.findViewById(R.id.iv_cover_1);
            holder.cover2 = converView.findViewById(R.id.iv_cover_2);
        } else {
            converView = View.inflate(context, R.layout.activity_discovery_item_no_img, null);
            holder.hotIcon = converView.findViewById(R.id.tv_icon_hot);
            holder.topIcon = converView.findViewById(R.id.tv_icon_top);
            holder.essenceIcon = converView.findViewById(R.id.tv_icon_essence);
            holder.picIcon = converView.findViewById(R.id.tv_icon_img);
        }
        holder.itemRoot = converView.findViewById(R.id.rel_item);
        holder.nick = converView.findViewById(R.id.tv_man_name);
        holder.medal = converView.findViewById(R.id.tv_medal);
        holder.title = converView.findViewById(R.id.tv_title);
        holder.date = converView.findViewById(R.id.tv_date);
        holder.replyCount = converView.findViewById(R.id.tv_reply_value);
        holder.pvCount = converView.findViewById(R.id.tv_pv_value);
        holder.date = converView.findViewById(R.id.tv_date);
        holder.replyIcon = converView.findViewById(R.id.tv_reply_icon);
        holder.pvIcon = converView.findViewById(R.id.tv_pv_icon);
        holder.avatar = converView.findViewById(R.id.iv_man_avatar);
        holder.topLine = converView.findViewById(R.id.v_line_top);
        holder.bottomLine = converView.findViewById(R.id.v_line_bottom);
        // The icon text never changes, so it is set once at inflation rather than on each bind.
        holder.pvIcon.setText("\"");
        holder.replyIcon.setText("@");
        // The holder itself handles clicks and finds its item through position, which bindView
        // updates each time the row is rebound.
        holder.itemRoot.setOnClickListener(holder);
        holder.avatar.setOnClickListener(holder);
        holder.nick.setOnClickListener(holder);
        return converView;
    }

    private void bindView(int position, int viewType, @NonNull ViewHolder holder) {
        holder.position = position;
        Object tempData = topics.get(position);
        TopicListParseBean.NewTopic newTopic;
        // The top flag is cleared first so that a recycled row does not keep it. Only a Top item
        // outside simple mode turns it back on, and the simpleMode check also keeps the code off
        // topIcon, which is null in the image layout.
        if (viewType == VIEW_TYPE_NO_IMG) {
            holder.topIcon.setVisibility(View.GONE);
        }

        // Top is tested first, and Top items leave sourceType as it was.
        if (tempData instanceof TopicListParseBean.Top) {
            newTopic = (TopicListParseBean.Top) tempData;
            if (!simpleMode) {
                holder.topIcon.setVisibility(View.VISIBLE);
            }
        } else if (tempData instanceof TopicListParseBean.Main) {
            sourceType = 0;
            newTopic = (TopicListParseBean.Main) tempData;
        } else if (tempData instanceof TopicListParseBean.Recommend) {
            sourceType = 1;
            newTopic = (TopicListParseBean.Recommend) tempData;
        } else if (tempData instanceof TopicListParseBean.PostRecord) {
            sourceType = 2;
            newTopic = (TopicListParseBean.PostRecord) tempData;
        } else {
            return;
        }

        // The reply count uses replys and falls back to reply_data_count when replys is null or
        // empty.
        String replyCount = TextUtils.isEmpty(newTopic.replys) ?  newTopic.reply_data_count : newTopic.replys;
        holder.title.setText(newTopic.title);
        holder.medal.setText(newTopic.medal);
        holder.nick.setText(newTopic.nick);
        // createdatetime is in seconds, so for example 90 becomes 90,000 ms before relative
        // formatting; multiplying by 1000L keeps the arithmetic in long.
        holder.date.setText(DateUtils.formatRelativeTime(new Date(newTopic.createdatetime * 1000L).getTime()));
        holder.pvCount.setText(newTopic.pv);
        holder.replyCount.setText(replyCount);
        imageLoader.displayWithOptions(newTopic.photo, holder.avatar, avatarOptions);

        if (viewType == VIEW_TYPE_IMG) {
            bindCovers(holder, newTopic);
        } else {
            bindIconVisibility(holder, newTopic);
        }
        bindMedal(holder, newTopic);
    }

    /**
     * 绑定帖子相关的图标，包括精华，图片，热门
     */
    private void bindIconVisibility(@NonNull ViewHolder holder, TopicListParseBean.NewTopic newTopic) {
        // Each flag shows only when its count is positive and simple mode is off, so pic_count 3
        // still stays GONE in simple mode.
        holder.picIcon.setVisibility(newTopic.pic_count > 0 && !simpleMode ? View.VISIBLE : View.GONE);
        holder.essenceIcon.setVisibility(newTopic.recommend > 0 && !simpleMode ? View.VISIBLE : View.GONE);
        holder.hotIcon.setVisibility(newTopic.hot > 0 && !simpleMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定帖子图片显示
     */
    private void bindCovers(@NonNull ViewHolder holder, TopicListParseBean.NewTopic newTopic) {
        // Both covers are hidden first so that a recycled row does not keep images from a topic
        // with more covers.
        holder.cover1.setVisibility(View.GONE);
        holder.cover2.setVisibility(View.GONE);

        //绑定帖子图片
        int size = newTopic.cover.size();
        // Only the first two cover URLs are shown. With three covers the third is skipped, and
        // with one cover the second view stays hidden; getItemViewType guarantees the list is
        // non-null here.
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0:
                    imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(newTopic.cover.get(i)), holder.cover1, coverOptions);
                    holder.cover1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(newTopic.cover.get(i)), holder.cover2, coverOptions);
                    holder.cover2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绑定勋章
     */
    private void bindMedal(@NonNull ViewHolder holder, TopicListParseBean.NewTopic newTopic) {
        if (!TextUtils.isEmpty(newTopic.medal)) {
            // The drawable is mutated before its stroke is changed, so other views using the same
            // background keep their own state.
            medalBackground = (GradientDrawable) holder.medal.getBackground().mutate();
            // A colour that is empty or does not start with '#', such as "red", falls back to
            // DEFAULT_MEDAL_COLOR, and the chosen colour sets both the border and the text.
            medalColor = Color.parseColor(TextUtils.isEmpty(newTopic.color) || !newTopic.color.startsWith("#") ? DEFAULT_MEDAL_COLOR : newTopic.color);
            medalBackground.setStroke(strokeWidth, medalColor);
            holder.medal.setTextColor(medalColor);
            holder.medal.setText(newTopic.medal);
            holder.medal.setVisibility(View.VISIBLE);
        } else {
            // An empty or null medal hides the badge entirely.
            holder.medal.setVisibility(View.GONE);
        }
    }

    /**
     * Each inflated row has one holder, which keeps the row's views and, as listener for the row
     * body, avatar and nickname, maps a tap to the item at position.
     */
    private class ViewHolder implements View.OnClickListener {
        int position;

        View itemRoot, topLine, bottomLine;
        TextView title, nick, date, replyCount, pvCount;
        TextView topIcon, hotIcon, essenceIcon, picIcon, medal;
        RoundedCornerImageView avatar;
        ImageView cover1, cover2;
        TextFont pvIcon, replyIcon;
        WeakReference<Context> contextRef;

        @Override
        public void onClick(View view) {
            // The item is cast to NewTopic, and a null entry ends the tap without navigating.
            TopicListParseBean.NewTopic newTopic = (TopicListParseBean.NewTopic) topics.get(position);
            if (newTopic == null) {
                return;
            }
            contextRef = new WeakReference<>(view.getContext());
            Intent it = new Intent();

            it.putExtra("backString", backString);
            switch (view.getId()) {
                case R.id.rel_item:
                    if (!TextUtils.isEmpty(newTopic.post_id)) {
                        // Only a non-empty post_id opens the detail screen; otherwise a tap on the
                        // row body does nothing.
                        it.setClass(contextRef.get(), TopicDetailActivity.class);
                        // sourceType 1 maps to post_source_11 and 2 to post_source_12. Anything
                        // else, including 0 for Main items, maps to post_source_5.
                        switch (sourceType) {
                            case 1:
                                it.putExtra("COMMUNITY_POST_SOURCE", "post_source_11");
                                break;
                            case 2:
                                it.putExtra("COMMUNITY_POST_SOURCE", "post_source_12");
                                break;
                            default:
                                it.putExtra("COMMUNITY_POST_SOURCE", "post_source_5");
                                break;
                        }
                        // After these extras, the view's context is cast to Activity to start the
                        // screen for result with request code 888, so the rows must be hosted by
                        // an Activity.
                        it.putExtra("post_id", newTopic.post_id);
                        // The topic's own plate_id takes precedence, and the value from setPlateId
                        // is used when it is null or empty.
                        it.putExtra("plate_id", TextUtils.isEmpty(newTopic.plate_id) ? plateId : newTopic.plate_id);
                        it.putExtra("COMMUNITY_PLATE", inCommunity);
                        ((Activity) contextRef.get()).startActivityForResult(it, 888);
                    }
                    break;
                case R.id.iv_man_avatar:
                case R.id.tv_man_name:
                    // A tap on the avatar or on the nickname opens the same member info screen for
                    // memberid.
                    CommunityInfoActivity.start(view.getContext(), newTopic.memberid);
                    break;
                default:
                    break;
            }
        }

    }
}
