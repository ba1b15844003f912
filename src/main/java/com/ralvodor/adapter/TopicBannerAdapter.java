/*
 * Builds topic banner pages from notices through an anonymous factory given to the
 * BannerView.BannerAdapter base. Each page shows the notice cover image if there is one, or else
 * its title in a text block, and the clickable view carries the notice's post_id as its tag. A
 * null notice, or one with neither cover nor title, yields null instead of a view.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageCacheManager;

import java.util.List;

/**
 * 专题贴banner
 *
 */
public class TopicBannerAdapter extends BannerView.BannerAdapter<TopicListParseBean.Notice> {
    public TopicBannerAdapter(Context context, List<TopicListParseBean.Notice> adsList, View.OnClickListener listener) {
        // The raw factory type takes Object, so each item is cast back to Notice. The context and
        // listener are captured from the constructor arguments.
        super(context, adsList, new BannerView.BannerItemFactory() {
            @Override
            public View createView(Object object) {
                TopicListParseBean.Notice notice = (TopicListParseBean.Notice) object;
                if (notice == null) {
                    return null;
                }
                View convertView = null;
                // A new view is inflated for every page, and all three parts are hidden with their
                // listeners cleared before one is chosen.
                convertView = View.inflate (context, R.layout.item_topic_banner_list, null);
                RoundedCornerImageView imageView = (RoundedCornerImageView) CommonViewHolder.getHolder(convertView).getView(R.id.iv_banner);
                TextView textView = (TextView) CommonViewHolder.getHolder(convertView).getView(R.id.tv_banner);
                View textLayout = CommonViewHolder.getHolder(convertView).getView(R.id.rel_banner);
                // The root stays disabled; only the image, or the text and its layout, receive the
                // listener.
                convertView.setEnabled(false);

                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);

                imageView.setOnClickListener(null);
                textLayout.setOnClickListener(null);
                textView.setOnClickListener(null);

                // The cover takes precedence over the title. Its URL gets the original suffix and
                // is loaded with the large image options.
                if (!TextUtils.isEmpty(notice.cover)) {    // 显示图片
                    ImageCacheManager.getInstance().displayWithOptions(ImageUrlHelper.addOriginalSuffix(notice.cover), imageView, ImageOptions.bigImageOptions());
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(listener);
                    // post_id is the tag on every view that gets the listener, so the handler can
                    // read the topic from whichever view was tapped.
                    imageView.setTag(notice.post_id);
                } else if (!TextUtils.isEmpty(notice.title)) {         // 显示文字
                    textLayout.setEnabled(true);
                    textView.setText(notice.title);
                    textView.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.VISIBLE);

                    textView.setTag(notice.post_id);
                    textLayout.setTag(notice.post_id);
                    textView.setOnClickListener(listener);
                    textLayout.setOnClickListener(listener);

                } else {  // 都没有设置
                    return null;
                }
                return convertView;
            }
        });
    }
}
