/*
 * Shows a popup image ad in a full-screen dialog, limited to a number of shows per day.
 * requestAndShow checks the last cached response against counters in LocalPrefs before it asks the
 * server for a fresh ad. It caches the response and passes it to showAd when the ad may still
 * show. showAd wires the clicks, loads the image and sizes it to the screen, then builds the
 * dialog. Only after that does it record the show time and count and notify PopupAdListener. The
 * counter keys join a prefix, the stored openid and the ad id, so limits are kept per user and per
 * ad.
 */
package com.ralvodor.other.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.SimpleImageLoadListener;

import java.util.Calendar;

import mvp.base.holder.BaseViewHolder;
import prefs.LocalPrefs;

public class PopupAdView extends BaseViewHolder {

    /**
     * Key for the raw JSON of the last popup response, which decides whether the next request is
     * made.
     */
    private static final String popAdBeanKey = PopAdParseBean.class.getName();
    private static final String lastTimeKey = "com.ralvodor.other.ad.KEY_LAST_TIME";
    private static final String showCountKey = "com.ralvodor.other.ad.KEY_SHOW_COUNT";
    private String openId;
    private PopupAdListener listener;
    private AlertDialog dialog;

    public PopupAdView(Context context, PopupAdListener listener) {
        super(View.inflate(context, R.layout.bm_home_popup_ad, null));
        this.listener = listener;
        // Read once at construction; an id saved later is not seen by this instance.
        openId = LocalPrefs.getString("openid", "");
    }

    /**
     * Returns true when a request was sent, not when an ad was shown. False means the cached ad
     * has already reached its daily limit.
     */
    public boolean requestAndShow() {
        //每日内容只展示指定次数，先读取控制数据，后请求接口
        PopAdParseBean cachedBean = GsonUtil.fromJson(LocalPrefs.getString(popAdBeanKey, ""), PopAdParseBean.class);
        if (cachedBean == null || shouldShow(cachedBean)) {
            //广告点
            AnalyticsTracker.trackEvent(getContext(), getContext().getString(R.string.guide_pop_ad_req));
            ApiClient.getInstance().getApi3(R.string.coldboot_popupAd, new RequestParam(), new EmptyHttpCallback() {

                @Override
                public void onSuccess(int code, String body) {
                    PopAdParseBean bean = GsonUtil.fromJson(body, PopAdParseBean.class);
                    // The body is cached before success is checked, so even a failed or
                    // unparseable response is what the next call checks.
                    LocalPrefs.putString(popAdBeanKey, body);
                    if (bean != null && bean.isSuccess() && shouldShow(bean)) {
                        showAd(String.valueOf(bean.adId), bean.adImg, bean.adUrl);
                    }
                }

            });
            return true;
        }
        return false;
    }

    /**
     * 是否显示广告
     */
    private boolean shouldShow(PopAdParseBean bean) {
        // A missing or unparseable time gives 0, which means never shown and allows the ad
        // whatever dailyTimes is, including 0.
        long lastTime = StringUtils.parseLongOrZero(LocalPrefs.getString(lastTimeKey + openId + bean.adId, ""));
        if (lastTime == 0) {
            //没有看过
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTime);
            Calendar now = Calendar.getInstance();
            long count = 0;
            // A later year or a later day of the year resets the stored count to 0, and only a
            // show on the same day reads it. Example: with dailyTimes 2, one show today gives 1 <
            // 2, so the ad shows; after two shows, 2 < 2 is false.
            if (now.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
                LocalPrefs.putString(showCountKey + openId + bean.adId, String.valueOf(0));
            } else if (now.get(Calendar.DAY_OF_YEAR) > calendar.get(Calendar.DAY_OF_YEAR)) {
                LocalPrefs.putString(showCountKey + openId + bean.adId, String.valueOf(0));
            } else {
                count = StringUtils.parseIntOrZero(LocalPrefs.getString(showCountKey + openId + bean.adId, ""));
            }
            return count < bean.dailyTimes;
        }
    }

    private void showAd(String adId, String imageUrl, String adUrl) {
        // Tapping the image notifies the listener with the ad URL and id, then dismisses the
        // dialog; tapping close only dismisses it.
        CommonViewHolder holder = CommonViewHolder.getHolder(itemView)
                .setOnClickListener(R.id.image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.image && listener != null) {
                            listener.onAdClick(v, adUrl, adId);
                        }
                        DialogUtil.dismissDialog(dialog);
                    }
                })
                .setOnClickListener(R.id.close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(dialog);
                    }
                });
        ImageView imageView = holder.getView(R.id.image);
        ImageLoaders.displayWithListener(imageUrl, imageView, new SimpleImageLoadListener() {
            @Override
            public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                // If the image fails to load or has a zero side, no dialog is built and the show
                // is not counted.
                if (loadedImage == null) {
                    //加载图片异常
                    return;
                }
                int bmWidth = loadedImage.getWidth();
                int bmHeight = loadedImage.getHeight();
                if (bmHeight == 0 || bmWidth == 0) {
                    //宽度高度异常
                    return;
                }
                Context context = view.getContext();
                // The usable width is the screen width minus 100 dp, and the height cap keeps a
                // 270:350 frame. Example: a 1080 px screen at density 3 gives 780 px of width and
                // a cap of 350*780/270 = 1011 px.
                int screenWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 100f);
                int maxHeight = (int) (350f * screenWidth / 270f);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Compares aspect ratios: a wider image fills the width and a taller one fills the
                // height cap. Example with 780x1011: a 600x400 image (ratio 1.5) becomes 780x520,
                // and a 300x900 image (ratio 0.33) becomes 337x1011.
                if ((bmWidth * 1.0f / bmHeight) >= (screenWidth * 1.0f / maxHeight)) {
                    //宽
                    params.width = screenWidth;
                    params.height = screenWidth * bmHeight / bmWidth;
                } else {
                    //高
                    params.width = maxHeight * bmWidth / bmHeight;
                    params.height = maxHeight;
                }
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(loadedImage);
                int screenHeight = DisplayUtil.getScreenHeight(context);
                // Centres the image vertically, then lifts it by 60 dp. Example: a 1920 px screen,
                // a 520 px image and density 3 give (1920-520)/2 - 180 = 520.
                int top = (int) ((screenHeight - params.height) * 0.5f - DisplayUtil.dipToPx(context, 60f));
                holder.setPadding(R.id.lin_container, 0, top, 0, 0);

                dialog = DialogUtil.createFullScreenAlertDialog(itemView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0x20000000));//设置半透明背景
                }
                dialog.setCanceledOnTouchOutside(false);
                // Time and count are written only once the dialog is built, so a request that
                // never displays leaves the daily limit untouched.
                LocalPrefs.putString(lastTimeKey + openId + adId, String.valueOf(System.currentTimeMillis()));
                int count = StringUtils.parseIntOrZero(LocalPrefs.getString(showCountKey + openId + adId, "")) + 1;
                LocalPrefs.putString(showCountKey + openId + adId, String.valueOf(count));
                if (listener != null) {
                    listener.onAdShown(adUrl, adId);
                }
            }

        });
    }

    /**
     * onAdShown fires after the show has been counted. onAdClick fires only for a tap on the
     * image, before the dialog is dismissed.
     */
    public interface PopupAdListener {
        void onAdShown(String adUrl, String adId);

        void onAdClick(View view, String adUrl, String adId);
    }
}
