/*
 * Swipeable list adapter for class and community messages, built on BaseSwipeAdapter. generateView
 * inflates the message row, and fillValues binds one message into it each time the row is shown.
 * Binding chooses what to show from the message's dataType, fills in the avatar, title, text and a
 * picture, video thumbnail or quoted line, and then passes the texts through ExpressionUtil.
 * Clicks go to the hosting Context, which must implement View.OnClickListener and reads the
 * clicked message from each view's tag. The message list is held by reference, and a null list
 * counts as empty.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

public class SwipeClassMessageAdapter extends BaseSwipeAdapter {

    /**
     * Also serves as the click listener for the row's views, so it must implement
     * View.OnClickListener.
     */
    private Context context;

    /**
     * Held by reference; fillValues writes into these beans as well as reading them.
     */
    private List<ClassAndCommunityMessageBean> items;

    /**
     * Avatar options from headOptions; content pictures use bigImageOptions instead.
     */
    private ImageOptions imageOptions;
    /**
     * Obtained with the application context, not the activity.
     */
    private ExpressionUtil expressionUtil;


    public SwipeClassMessageAdapter(Context context, List<ClassAndCommunityMessageBean> items) {
        this.context = context;
        this.items = items;
        imageOptions = com.lantemex.ImageOptions.headOptions();
        expressionUtil = ExpressionUtil.getInstance(context.getApplicationContext());
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so nothing is bound and items is never indexed.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder {
        RelativeLayout bgLayout;
        FrameLayout avatarLayout;
        ImageView iconView, contentImageView;
        TextView titleView, dateView, classView;
        TextViewConsume contentView, quoteView;
        TextFont videoIconView;
        LinearLayout deleteLayout;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        AppLog.logDebug("getSwipeLayoutResourceId=" + position);
        // Returns the same id for every position; the swipe library uses it to find the
        // SwipeLayout inside each row.
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent, so the root layout parameters of the row layout are not
        // applied at this point.
        return LayoutInflater.from(context).inflate(R.layout.class_message_list_item, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ClassAndCommunityMessageBean bean = items.get(position);
        // Sets status to "2" on every bind, so simply displaying a message changes the shared
        // bean.
        bean.status = "2";
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // The listener only logs open and close; the other callbacks are empty.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                AppLog.logDebug("--onOpen--");

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                AppLog.logDebug("--onClose--");

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                          int topOffset) {
            }
        });

        RelativeLayout bgLayout = (RelativeLayout) convertView.findViewById(R.id.bg_layout);
        LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.lin_delete);
        FrameLayout avatarLayout = (FrameLayout) convertView.findViewById(R.id.avatar_layout);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView titleView = (TextView) convertView.findViewById(R.id.textTitle);
        TextViewConsume contentView = (TextViewConsume) convertView.findViewById(R.id.textContent);
        TextViewConsume quoteView = (TextViewConsume) convertView.findViewById(R.id.textContentTo);
        ImageView contentImageView = (ImageView) convertView.findViewById(R.id.iv_content);
        TextView dateView = (TextView) convertView.findViewById(R.id.textDate);
        TextView classView = (TextView) convertView.findViewById(R.id.textClass);
        TextFont videoIconView = (TextFont) convertView.findViewById(R.id.tv_video_icon);

        //设置监听
        titleView.setOnClickListener((View.OnClickListener) context);
        bgLayout.setOnClickListener((View.OnClickListener) context);
        iconView.setOnClickListener((View.OnClickListener) context);
        deleteLayout.setOnClickListener((View.OnClickListener) context);

        //传递数据
        bgLayout.setTag(bean);
        iconView.setTag(R.id.image, bean);
        titleView.setTag(bean);
        deleteLayout.setTag(bean);

        if (bean != null) {
            // createdatetime is in seconds and is scaled to milliseconds, e.g. 90 becomes 90000.
            dateView.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));
        }

        if (bean != null) {
            // Hidden first and shown again only when a class name exists, so a reused row never
            // keeps another message's class.
            classView.setVisibility(View.GONE);
            String classname = bean.classname;
            if (!TextUtils.isEmpty(classname)) {
                classView.setText(classname);
                classView.setVisibility(View.VISIBLE);
            }

            int type = bean.dataType;
            String strcontent = "";
            // Each branch sets the visibility of the content, title, avatar, image, quote and
            // video-icon views itself, so a reused row keeps no visibility from a message of
            // another type.
            switch (type) {
                case 29:
                    contentView.setVisibility(View.VISIBLE);
                    avatarLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);

                    ImageCacheManager.getInstance().displayWithOptions(bean.photo, iconView, imageOptions);
                    titleView.setText(bean.nick);

                    // For this type the main line is only the icon glyph; the message text appears
                    // in the quote line when there is no picture or video.
                    contentView.setText(buildFontIconSpan());

                    // Media priority is picture first, then video thumbnail with the video icon,
                    // then the quote line; the image and quote views are never shown together.
                    if (!TextUtils.isEmpty(bean.vpic)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.vpic,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());
                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(bean.video_thum)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.video_thum,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());
                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.VISIBLE);
                    } else {
                        quoteView.setText("" + bean.content);
                        contentImageView.setVisibility(View.GONE);
                        quoteView.setVisibility(View.VISIBLE);
                        videoIconView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    contentView.setVisibility(View.VISIBLE);
                    avatarLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);

                    ImageCacheManager.getInstance().displayWithOptions(bean.photo, iconView, imageOptions);
                    titleView.setText(bean.nick);
                    // When reply_vpic is set, a grey "[图片]" marker is appended to the text instead
                    // of showing that picture.
                    if (TextUtils.isEmpty(bean.reply_vpic)) {
                        contentView.setText(bean.content);
                    } else {
                        contentView.setText(appendImageTag(bean.content));
                    }

                    if (!TextUtils.isEmpty(bean.vpic)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.vpic,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());
                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(bean.video_thum)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.video_thum,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());
                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.VISIBLE);
                    } else {
                        // For this type the quote line shows quotecontent instead of content.
                        quoteView.setText(bean.quotecontent);
                        contentImageView.setVisibility(View.GONE);
                        quoteView.setVisibility(View.VISIBLE);
                        videoIconView.setVisibility(View.GONE);
                    }
                    break;
                case 104:
                    contentView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    avatarLayout.setVisibility(View.VISIBLE);
                    // The icon and title are fixed local resources, so no avatar is loaded for
                    // this type.
                    iconView.setImageResource(R.drawable.ic_system);
                    titleView.setText(R.string.homemes_systemtip);
                    contentView.setText("" + bean.content);

                    if (!TextUtils.isEmpty(bean.vpic)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.vpic,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());

                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(bean.video_thum)) {
                        ImageCacheManager.getInstance().displayWithOptions(bean.video_thum,
                                contentImageView, com.lantemex.ImageOptions.bigImageOptions());

                        contentImageView.setVisibility(View.VISIBLE);
                        quoteView.setVisibility(View.GONE);
                        videoIconView.setVisibility(View.VISIBLE);
                    } else {
                        // A missing or empty quotecontent leaves the quote line blank instead of
                        // keeping text from a reused row.
                        strcontent = "";
                        if (!TextUtils.isEmpty(bean.quotecontent)) {
                            strcontent = bean.quotecontent;
                        }
                        quoteView.setText(strcontent);

                        contentImageView.setVisibility(View.GONE);
                        quoteView.setVisibility(View.VISIBLE);
                        videoIconView.setVisibility(View.GONE);
                    }
                    break;
                // This branch hides contentImageView, so a recycled row does not show an old
                // picture.
                default:
                    contentView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    avatarLayout.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.ic_system);
                    titleView.setText(R.string.homemes_systemtip);
                    contentView.setText(bean.content);
                    // Clearing the quote keeps a reused row from showing another message's quoted
                    // text.
                    quoteView.setText("");
                    contentImageView.setVisibility(View.GONE);

                    quoteView.setVisibility(View.VISIBLE);
                    videoIconView.setVisibility(View.GONE);
                    break;
            }

            // 解析表情
            expressionUtil.setExpressionText(contentView, contentView.getText());
            expressionUtil.setPlainExpressionText(quoteView, quoteView.getText());
        }
    }

    /**
     * 构建中间带一个图标字体字符的文本
     */
    private SpannableStringBuilder buildFontIconSpan() {
        // The span covers only index 1 to 2, the middle character, so the spaces on either side
        // stay plain padding around the icon glyph.
        String iconStr = " S ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(iconStr);
        spannableStringBuilder.setSpan(TextFont.FontHelper.createSizedSpan(context, Color.parseColor("#b4b5b6")),
                1, 2, 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder appendImageTag(String content) {
        // The four-character marker is always at the end. For example, "hi" becomes "hi [图片]",
        // which is 7 characters long, so the grey span covers offsets 3 to 7.
        content = content + " " + "[图片]";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#999999")), content.length() - 4, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

}
