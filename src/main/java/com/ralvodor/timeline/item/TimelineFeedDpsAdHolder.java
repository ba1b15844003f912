/*
 * Renders a DSP feed advertisement from the bean's beiyeImpBean: title, ad image and source label,
 * plus an advertiser name and icon from the DspAdSwitch config read once at construction. When the
 * image finishes loading, BeiyeAdHelper records the impression. If that succeeds, an analytics
 * event is counted and the listener is told. An item click is reported the same way through
 * BeiyeAdHelper.click. The close button removes the row from the adapter's data and sets the
 * DspAdSwitch showing flag.
 */
package com.ralvodor.timeline.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.timeline.listener.TimelineListeners.TimelineActionListener;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.SimpleImageLoadListener;

/**
 * 班级圈信息流广告
 */
public class TimelineFeedDpsAdHolder extends BaseTimelineHolder implements View.OnClickListener {

    private final CommonViewHolder viewHelper;
    private final ImageView imageView;

    private BeiyeAdBean.ImpBean impBean;
    private int position;
    private int imageWidth;

    private final BeiyeAdHelper beiyeHelper;
    private final DspConfigBean dspConfig;

    public TimelineFeedDpsAdHolder(View itemView) {
        super(itemView);

        Context context = getContext();
        // The width is the screen width minus 87 dp, and the height is half of it. For example, at
        // 3x density on a 1080 px screen: 1080 − 261 = 819 px wide, and 819 × 100 / 200f = 409.5,
        // truncated to 409 px high.
        imageWidth = (int) (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 15 + 72));
        imageView = (ImageView) itemView.findViewById(R.id.image);

        int imageHeight = (int) (imageWidth * 100 / 200f);

        viewHelper = CommonViewHolder.getHolder(itemView).setSize(R.id.image, imageWidth, imageHeight);

        beiyeHelper = BeiyeAdHelper.create(itemView);

        dspConfig = DspAdSwitch.getConfig();
    }

    @Override
    public void init(RecyclerViewAdapter<TimelineBean> adapter, Object... args) {
        // Same as the base init: the listener used for both ad callbacks is still the
        // TimelineActionListener at args[0].
        this.adapter = adapter;
        if (args != null && args.length > 0 && args[0] instanceof TimelineActionListener) {
            actionListener = (TimelineActionListener) args[0];
        }
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.impBean = bean.beiyeImpBean;
        String imgUrl = null;
        // A missing bean or an empty image list only logs the exception and leaves imgUrl null.
        // The title below is handled the same way.
        try {
            imgUrl = impBean.image.get(0).iurl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sTitle = null;
        try {
            sTitle = impBean.word.get(0).text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sUserName = null;
        if (dspConfig != null) {
            sUserName = dspConfig.feedListAdUserName;
        }

        String sUserIcon = null;
        if (dspConfig != null) {
            sUserIcon = dspConfig.feedListAdIcon;
        }

        viewHelper.setImageUrl(R.id.imgUserIcon, sUserIcon)
                .setText(R.id.textUserName, sUserName)
                .setText(R.id.textContent, sTitle)
                .setVisible(R.id.textContent, !TextUtils.isEmpty(sTitle))
                .setText(R.id.tv_ad_flag, impBean != null ? impBean.getAdsource(getContext()) : getContext().getString(R.string.timeline_ad))
                .setImageUrl(R.id.image, imgUrl)
                .setOnClickListener(R.id.timeline_item, this)
                .setOnClickListener(R.id.iv_close, this);

        ImageLoaders.displayWithListener(imgUrl, imageView, new SimpleImageLoadListener() {

            @Override
            public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);

                // The counter and the listener run only when trackImpression returns true.
                // countDspAd gets false here and true on click, with 6 for XunFei ads and 1
                // otherwise.
                if (beiyeHelper.trackImpression(impBean)) {
                    EventTracker.countDspAd(false, 2, impBean.isXunFei() ? 6 : 1);

                    if (actionListener != null) {
                        actionListener.onAdClick(getContext(), impBean);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.timeline_item) {
            if (beiyeHelper.click(impBean)) {
                EventTracker.countDspAd(true, 2, impBean.isXunFei() ? 6 : 1);

                if (actionListener != null) {
                    actionListener.onAdClickTracked(getContext(), impBean, true);
                }
            }
        } else if (id == R.id.iv_close) {
            // Removal uses the position stored at bind time and then redraws the whole list. No
            // listener call is made for a close.
            TimelineFeedListParseBean.removeItemLocal(adapter.getData(), position);
            adapter.notifyDataSetChanged();

            DspAdSwitch.setShowingFlag(true);
        }
    }

    /**
     * 列表上广告的回调
     */
    public interface TimelineFeedDpsAdListener {

        /**
         * 广告图片加载完成并上报展示后回调
         */
        void onAdClick(Context context, BeiyeAdBean.ImpBean impBean);

        /**
         * 广告被点击并上报后回调
         */
        void onAdClickTracked(Context context, BeiyeAdBean.ImpBean impBean, boolean isClick);
    }

}
