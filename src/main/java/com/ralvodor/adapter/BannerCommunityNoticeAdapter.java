/*
 * Builds page views for a banner carousel of topic notices, each showing either a cover image or,
 * lacking one, a title line. The factory first resets the inflated views to hidden and without
 * listeners, then reveals only the branch that has content. That branch's clickable views are
 * tagged with the notice's post id for the shared click listener. A null notice, or one with
 * neither cover nor title, yields null instead of a view, leaving that case to the banner base
 * class.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlUtil;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class BannerCommunityNoticeAdapter extends BannerView.BannerViewAdapter<TopicListParseBean.Notice> {
    public BannerCommunityNoticeAdapter(final Context context, List<TopicListParseBean.Notice> noticeList, final View.OnClickListener clickListener) {
        super(context, noticeList, new BannerView.BannerItemFactory() {
            @Override
            public View createView(Object item) {
                final TopicListParseBean.Notice notice = (TopicListParseBean.Notice) item;
                if (null == notice) return null;
                View view = LayoutInflater.from(context).inflate(R.layout.item_topic_banner_list, null);
                RoundedCornerImageView iv = (RoundedCornerImageView) view.findViewById(R.id.iv_banner);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_banner);
                View rl = view.findViewById(R.id.rel_banner);
                // The root itself is disabled; only the child views set up below are given the
                // listener.
                view.setEnabled(false);
                iv.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
                // Listeners and visibility are cleared first so that, whichever branch runs, the
                // views it does not use stay hidden and inert.
                iv.setOnClickListener(null);
                rl.setOnClickListener(null);
                tv_title.setOnClickListener(null);
                // Cover wins over title: a notice with both shows only the image. The image's tag
                // is the post id, so the listener reads it with plain v.getTag().
                if (!TextUtils.isEmpty(notice.cover)) {
                    ImageLoaders.displayWithDefault(context, ImageUrlUtil.formatUrl(notice.cover), iv);
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(clickListener);
                    iv.setTag(notice.post_id);
                } else if (!TextUtils.isEmpty(notice.title)) {
                    rl.setEnabled(true);
                    tv_title.setText(notice.title);
                    tv_title.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    // Both the title and its container carry the same post id and listener, so a
                    // tap on either reaches the handler with the same tag.
                    tv_title.setTag(notice.post_id);
                    rl.setTag(notice.post_id);
                    tv_title.setOnClickListener(clickListener);
                    rl.setOnClickListener(clickListener);
                } else {
                    return null;
                }
                return view;
            }
        });
    }
}
