/*
 * Shows a third-party feed ad taken from bean.beiyeImpBean: an icon and name from the DSP config,
 * the first word text, and the first image at a fixed 2:1 size. After the image loads, the
 * impression is tracked and reported. A click on the row records a click and asks the listener to
 * open the ad. The close button removes the row locally and sets the DSP showing flag.
 */
package com.ralvodor.timeline.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.timeline.contract.TimelineContract;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.ImageLoadListener;
import com.lantemex.listener.SimpleImageLoadListener;

public class DspAdHolder extends BaseTimelineHolder implements View.OnClickListener {
    private final ImageView imageView;
    private final CommonViewHolder helper;
    private int imageWidth;
    private final BeiyeAdHelper adHelper;
    private final DspConfigBean dspConfig;
    private int position;
    private BeiyeAdBean.ImpBean impBean;

    public DspAdHolder(View root) {
        super(root);
        Context context = getContext();
        // The image fills the screen width minus 87 dp and is half as tall. At 1080 px wide and
        // density 3, 87 dp is 261 px, which gives a width of 819. The height is 819 * 100 / 200f =
        // 409.5, truncated to 409. Dividing by a float keeps the fraction until the final cast.
        int spaceWidth = 87;
        imageWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, spaceWidth);
        int layoutWidth = imageWidth;
        int ratio = 100;
        int imageRatio = 200;
        int layoutHeight = (int)(layoutWidth * ratio / (imageRatio * 1F));
        imageView = (ImageView)root.findViewById(R.id.image);
        helper = CommonViewHolder.getHolder(root)
            .setSize(R.id.image, layoutWidth, layoutHeight);
        adHelper = BeiyeAdHelper.create(root);
        dspConfig = DspAdSwitch.getConfig();
    }

    /**
     * Sets the same two fields that BaseTimelineHolder.bindAdapter sets, under the same
     * first-argument rule.
     */
    @Override
    public void bindAdapter(BaseListAdapter<TimelineBean> adapter, Object... args) {
        this.adapter = adapter;
        if (args != null && args.length > 0) {
            Object arg = args[0];
            if (arg instanceof TimelineContract.TimelineActionListener) {
                actionListener = ((TimelineContract.TimelineActionListener)arg);
            }
        }
    }

    @Override
    public void bind(int position, TimelineBean bean) {
        this.position = position;
        this.impBean = bean.beiyeImpBean;

        String imgUrl = null;

        // A null bean, a null list or an empty list throws here. The catch leaves imgUrl null, and
        // message is handled the same way below, so bind still fills the row.
        try {
            imgUrl = impBean.image.get(0).iurl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = null;
        try {
            message = impBean.word.get(0).text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no DSP config, the name and icon are null.
        String name = dspConfig != null ? dspConfig.feedListAdUserName : null;
        String icon = dspConfig != null ? dspConfig.feedListAdIcon : null;
        // The flag shows the impression's ad source, or the timeline_ad string when there is no
        // impression bean. The content text is hidden when no word text was found.
        helper
            .setImageUrl(R.id.imgUserIcon, icon)
            .setText(R.id.textUserName, name)
            .setText(R.id.textContent, message)
            .setVisible(R.id.textContent, !TextUtils.isEmpty(message))
            .setText(R.id.tv_ad_flag,
                impBean != null ? impBean.getAdsource(getContext()) : getContext().getString(R.string.timeline_ad))
            .setImageUrl(R.id.image, imgUrl)
            .setOnClickListener(R.id.timeline_item, this)
            .setOnClickListener(R.id.iv_close, this);
        // 加载图片
        ImageLoaders.displayWithListener(imgUrl, imageView, new SimpleImageLoadListener() {
            @Override
            public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                // The bitmap is set first. The event is counted and onAdClick is called only when
                // trackImpression returns true. The count uses the same arguments as a click
                // except its first flag.
                if (adHelper.trackImpression(impBean)) {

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
            // The click is counted and onAdDetail is called with true only when adHelper.click
            // accepts the impression.
            if (adHelper.click(impBean)) {

                EventTracker.countDspAd(true, 2, impBean.isXunFei() ? 6 : 1);

                if (actionListener != null) {
                    actionListener.onAdDetail(getContext(), impBean, true);
                }
            }
        } else if (id == R.id.iv_close) {
            // The row at the position stored by the last bind is removed from the adapter's own
            // list, the whole list is refreshed, and DspAdSwitch is told through
            // setShowingFlag(true).
            TimelineFeedListParseBean.removeItemLocal(adapter.getData(), position);
            adapter.notifyDataSetChanged();
            DspAdSwitch.setShowingFlag(true);
        }
    }

    /**
     * Implemented through TimelineActionListener: onAdClick follows a tracked impression, and
     * onAdDetail follows an accepted click.
     */
    public interface DspAdListener {
        void onAdClick(Context context, BeiyeAdBean.ImpBean impBean);

        void onAdDetail(Context context, BeiyeAdBean.ImpBean impBean, boolean goToThirdPart);
    }
}
