/*
 * Fills one list row for a special topic, either reusing a passed-in row view or inflating a new
 * one with a view holder stored in its tag. Each row shows a background image and up to three
 * posts. The holder handles clicks: the "more" link opens a history list, and a post image opens a
 * detail screen when its post id and plate id are both non-empty. In non-compact mode the
 * background loads with this adapter as listener, so the "more" link color can follow the image's
 * brightness. getView stores the row in currentView before getHolder reads it, so the two must run
 * in that order.
 */
package com.ralvodor.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.v3.SpecialHistoryListAty;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.SpecialListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SpecialTopicAdapter implements ImageLoadListener {
    private ImageCacheManager imageLoader = ImageCacheManager.getInstance();
    /**
     * Post thumbnails load with these options, while the background uses the big-image options
     * below.
     */
    private ImageOptions coverOptions = ImageOptions.createOptions(true, true, R.color.toolbar_text_normal);
    private ImageOptions postOptions = ImageOptions.bigImageOptions();
    private Context context;
    private boolean compact;
    /**
     * The pixel inset from the top-right corner where the loaded background is sampled. It and the
     * two text colors are only set when not compact; otherwise they stay 0.
     */
    private int sampleOffset;

    private TextView moreLinkView;
    private int darkTextColor;
    private int lightTextColor;

    /**
     * The cover area height keeps the 108 : 184 dp ratio against the item height. For example, an
     * item 368 px tall gets a cover of about 216 px, since density cancels out of the ratio.
     */
    private RelativeLayout.LayoutParams coverParams;
    private LinearLayout.LayoutParams itemParams;

    /**
     * Shared between getView and getHolder for the row being bound; each getView call overwrites
     * it.
     */
    private View currentView;

    public SpecialTopicAdapter(Context context, LinearLayout.LayoutParams itemParams, boolean compact) {
        this.itemParams = itemParams;
        this.coverParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (itemParams.height * (DisplayUtil.dipToPx(context, 108f) * 1.0f / DisplayUtil.dipToPx(context, 184f))));
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.context = context;
        this.compact = compact;
        if (!compact) {
            darkTextColor = ContextCompat.getColor(this.context, R.color.six6);
            lightTextColor = ContextCompat.getColor(this.context, R.color.white);
            sampleOffset = DisplayUtil.dipToPx(this.context, 12f);
        }
    }

    /**
     * Binds the topic at index into convertView, or into a freshly inflated row when convertView
     * is null, and returns the view to display.
     */
    public View getView(View convertView, int index, ArrayList<SpecialListParseBean.SpecialTopic> list) {
        this.currentView = convertView;
        ViewHolder viewHolder = getHolder();

        SpecialListParseBean.SpecialTopic special = list.get(index);
        if (!compact) {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.moreView.setVisibility(View.VISIBLE);
            // The load callback recolors whatever view this field holds when an image finishes,
            // which is the "more" link of the row bound most recently.
            moreLinkView = viewHolder.moreView;
            imageLoader.displayWithOptionsAndListener(special.back_ground, viewHolder.coverImage, postOptions, this);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            // Only the last row hides its divider; with five topics, only index 4 does.
            if (index == list.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            viewHolder.moreView.setVisibility(View.GONE);
            imageLoader.displayWithOptions(special.back_ground, viewHolder.coverImage, postOptions);
        }
        // Only the first three posts are shown; later ones are ignored. Slots for missing posts
        // are hidden and their stored post is cleared.
        int size = special.post_list.size();
        for (int i = 0; i < 3; i++) {
            SpecialListParseBean.Post post = i < size ? special.post_list.get(i) : null;
            switch (i) {
                case 0:
                    // Each post's title and image share a parent view, which bindPost shows or
                    // hides as a unit.
                    bindPost(post, viewHolder.postTitle1, viewHolder.postImage1, (View) viewHolder.postTitle1.getParent());
                    break;
                case 1:
                    bindPost(post, viewHolder.postTitle2, viewHolder.postImage2, (View) viewHolder.postTitle2.getParent());
                    break;
                case 2:
                    bindPost(post, viewHolder.postTitle3, viewHolder.postImage3, (View) viewHolder.postTitle3.getParent());
                    break;
            }
        }

        return currentView;
    }

    /**
     * The cast is unchecked, so the caller's target type decides it, and a mismatch surfaces as a
     * ClassCastException where the result is used.
     */
    public <T extends View> T findView(View container, int resId) {
        return (T) container.findViewById(resId);
    }

    /**
     * Reads currentView, so getView must assign it first. A new row has its views looked up once
     * and click listeners attached, and all three post slots start invisible until bindPost shows
     * them.
     */
    private ViewHolder getHolder() {
        ViewHolder viewHolder;
        if (null == currentView) {
            viewHolder = new ViewHolder();
            currentView = View.inflate(context, R.layout.item_discovery_special_list, null);
            viewHolder.itemView = currentView.findViewById(R.id.rel_item);
            viewHolder.itemView.setLayoutParams(itemParams);
            viewHolder.coverLayout = (LinearLayout) currentView.findViewById(R.id.ly_cover_item);
            viewHolder.coverLayout.setLayoutParams(coverParams);
            viewHolder.bottomLine = currentView.findViewById(R.id.v_line_bottom);
            viewHolder.moreView = (TextView) currentView.findViewById(R.id.tv_more);
            viewHolder.coverImage = (ImageView) currentView.findViewById(R.id.iv_bg);
            viewHolder.postImage1 = (ImageView) currentView.findViewById(R.id.iv_post_title_1);
            viewHolder.postImage2 = (ImageView) currentView.findViewById(R.id.iv_post_title_2);
            viewHolder.postImage3 = (ImageView) currentView.findViewById(R.id.iv_post_title_3);
            viewHolder.postTitle1 = (TextView) currentView.findViewById(R.id.tv_post_title_1);
            viewHolder.postTitle2 = (TextView) currentView.findViewById(R.id.tv_post_title_2);
            viewHolder.postTitle3 = (TextView) currentView.findViewById(R.id.tv_post_title_3);
            viewHolder.postImage1.setOnClickListener(viewHolder);
            viewHolder.postImage2.setOnClickListener(viewHolder);
            viewHolder.postImage3.setOnClickListener(viewHolder);
            viewHolder.moreView.setOnClickListener(viewHolder);
            ((View) viewHolder.postTitle1.getParent()).setVisibility(View.INVISIBLE);
            ((View) viewHolder.postTitle2.getParent()).setVisibility(View.INVISIBLE);
            ((View) viewHolder.postTitle3.getParent()).setVisibility(View.INVISIBLE);
            // Storing the holder in the tag lets a reused row skip the lookups and keep its
            // existing listeners.
            currentView.setTag(viewHolder);
        } else {
            // A reused view must be one this adapter inflated, since its tag is cast straight to
            // ViewHolder.
            viewHolder = (ViewHolder) currentView.getTag();
        }
        return viewHolder;
    }

    private void bindPost(SpecialListParseBean.Post post, TextView textView, ImageView imageView, View parentView) {
        // Clearing the tag makes a click on the hidden image return early in the holder without
        // starting any screen.
        if (null == post) {
            parentView.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            return;
        }
        textView.setText(post.title);
        // Post covers load from the cover URL with the original-size suffix added, using the cover
        // options.
        imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(post.cover), imageView, coverOptions);
        parentView.setVisibility(View.VISIBLE);
        // The tag carries the post to the holder's click handler.
        imageView.setTag(post);
    }

    @Override
    public void onLoadStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        if (null != loadedImage) {
            // 取右上角像素的亮度，决定"更多"文字颜色
            int colorValue = loadedImage.getPixel(loadedImage.getWidth() - sampleOffset - 30, sampleOffset);
            // Brightness is weighted 0.299, 0.587 and 0.114 for red, green and blue, then
            // truncated. Pure white gives 255, at or above 192, so the text turns dark. A mid gray
            // of 128 gives 128, so it turns light.
            if ((int) (Color.red(colorValue) * 0.299 + Color.green(colorValue) * 0.587 + Color.blue(colorValue) * 0.114) >= 192) {
                moreLinkView.setTextColor(darkTextColor);
            } else {
                moreLinkView.setTextColor(lightTextColor);
            }
        }
    }

    @Override
    public void onLoadFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadCleared(String imageUri, View view) {

    }

    private class ViewHolder implements View.OnClickListener {
        private WeakReference<Context> contextRef;
        private TextView postTitle1;
        private TextView postTitle2;
        private TextView postTitle3;
        private ImageView postImage1;
        private ImageView postImage2;
        private ImageView postImage3;
        private ImageView coverImage;
        private TextView moreView;
        private LinearLayout coverLayout;
        private View bottomLine;
        private View itemView;

        @Override
        public void onClick(View view) {
            // The context is taken fresh from the clicked view on every click.
            contextRef = new WeakReference<Context>(view.getContext());
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.tv_more:
                    intent.setClass(contextRef.get(), SpecialHistoryListAty.class);
                    // The "more" link passes a back label to the history screen and records an
                    // analytics event.
                    intent.putExtra("backString", view.getContext().getString(R.string.classguide2));
                    MobclickAgent.onEvent(contextRef.get(), "EVENT_DISCOVER_SPECIAL_MORE");
                    break;
                case R.id.iv_post_title_1:
                case R.id.iv_post_title_2:
                case R.id.iv_post_title_3:
                    SpecialListParseBean.Post something = (SpecialListParseBean.Post) view.getTag();
                    // A post with no tag, an empty post_id or an empty plate_id returns here, so
                    // no activity is started.
                    if (null != something && !TextUtils.isEmpty(something.post_id) && !TextUtils.isEmpty(something.plate_id)) {
                        intent.setClass(contextRef.get(), TopicDetailActivity.class);
                        intent.putExtra("post_id", something.post_id);
                        intent.putExtra("plate_id", something.plate_id);
                        // The back label depends on compact mode: the history list title when
                        // compact, otherwise the class guide string.
                        intent.putExtra("backString", contextRef.get().getString(compact ? R.string.special_history_list_title : R.string.classguide2));
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            contextRef.get().startActivity(intent);
        }
    }
}
