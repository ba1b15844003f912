/*
 * Ad view that picks its child view from the ad's style. An "MP4" adStyle or content theme gets an
 * inline BCFeedMediaView player, while the themes big_img, big_img43, small_img, app_d and H5 map
 * to their own widgets. bindAd empties and refills the container on each call. release resets the
 * inline player so the shared MediaPlayerManager is paused.
 */
package cn.zenvabex.bc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.zenvabex.bc.widget.CustomerBigImgView;
import cn.zenvabex.bc.widget.CustomerDownloadAppView;
import cn.zenvabex.bc.widget.CustomerLeftImgRightText;
import cn.zenvabex.bc.widget.CustomerWebView;

import com.melsaro.sdk.ResourceUtil;
import com.melsaro.sdk.StringUtils;

public class BCFeedView extends BCView {
    private LinearLayout container;
    private BCFeedMediaView mediaView;
    private BizZoomListener bizZoomListener;

    public BCFeedView(Context context) {
        super(context);
    }

    public BCFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return ResourceUtil.getLayoutId(context, "bc_layout_feed_view");
    }

    @Override
    public void bindAd() {
        // Without data nothing is bound, not even the base BCView content.
        if(data == null) {
            return;
        }
        super.bindAd();
        container = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_container"));
        // Cleared so repeated bindAd calls do not stack child views.
        container.removeAllViews();
        // With neither a style nor a theme, the container is left empty.
        if(StringUtils.getInstance().isEmpty(data.adStyle) &&
                (data.content == null || StringUtils.getInstance().isEmpty((data.content.theme)))){
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        String type = data.content != null ? data.content.theme : null;
        // The MP4 check comes before the theme switch, and either field set to "MP4" is enough.
        if((data.adStyle != null && data.adStyle.equals("MP4")) || (!StringUtils.getInstance().isEmpty(type)
                && type.equals("MP4")) ){
            mediaView = new BCFeedMediaView(context);
            mediaView.setData(data);
            mediaView.setShareListener(shareListener);
            // Only a zoom listener set before bindAd reaches the media view; setting one later
            // does not update an existing mediaView.
            if(bizZoomListener != null) {
                mediaView.setBizZoomListener(bizZoomListener);
            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
                    , LayoutParams.WRAP_CONTENT);
            params1.topMargin = ResourceUtil.dip2px(context, 10.0F);
            params1.bottomMargin = ResourceUtil.dip2px(context, 10.0F);
            container.addView(mediaView, params1);
            return;
        }
        if(data.content == null || StringUtils.getInstance().isEmpty(data.content.theme)){
            return;
        }
        // big_img and big_img43 both use CustomerBigImgView. Any unlisted theme leaves the
        // container empty.
        if(type.equals("big_img")) {
            CustomerBigImgView bigImgView = new CustomerBigImgView(context);
            bigImgView.setData(data);
            container.addView(bigImgView, params);
        }else if(type.equals("big_img43")) {
            CustomerBigImgView bigImgView = new CustomerBigImgView(context);
            bigImgView.setData(data);
            container.addView(bigImgView, params);
        }else if(type.equals("small_img")) {
            CustomerLeftImgRightText leftImgRightText = new CustomerLeftImgRightText(context);
            leftImgRightText.setData(data);
            container.addView(leftImgRightText, params);
        }else if(type.equals("app_d")) {
            CustomerDownloadAppView downloadAppView = new CustomerDownloadAppView(context);
            downloadAppView.setData(data);
            container.addView(downloadAppView, params);
        }else if(type.equals("H5")) {
            CustomerWebView webView = new CustomerWebView(context);
            webView.setData(data);
            container.addView(webView, params);
        }
    }

    @Override
    public void release() {
        super.release();
        // The inline player is reset only for MP4 ads, and only if a media view was built.
        if(data != null && ("MP4".equals(data.adStyle)
                || (data.content != null && "MP4".equals(data.content.theme)))){
            if(mediaView != null){
                mediaView.resetPlayer();
            }
        }
    }

    public void setBizZoomListener(BizZoomListener bizZoomListener) {
        this.bizZoomListener = bizZoomListener;
    }

    public interface BizZoomListener{
        void onBizZoom();
    }
}
