/*
 * Corner-marker ad view that builds its content when it is exposed. onExposure picks a child view
 * by the ad's style and places it in the layout_container of the inflated layout. GIF shows the
 * cached file through inline HTML in a web view, IMG loads the cached file into an ImageView, H5
 * hands the data to a web view, and MP4 shows a BCFocusMediaView whose start button calls
 * playMedia. playMedia checks connectivity and asks for confirmation on a non-WIFI network, then
 * releases the active players and opens MediaPlayActivity. adData, contentView and the exposure
 * report come from BCView.
 */
package com.ralvodor.other.baichuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zenvabex.bc.activities.MediaPlayActivity;
import cn.zenvabex.bc.view.BCFocusMediaView;
import cn.zenvabex.bc.widget.CustomerWebView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.NetworkStatusUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

/**
 * 角标
 *
 */
public class BCFloatView extends BCView {

    /**
     * Looked up on each exposure, so it is null until onExposure has run with valid data.
     */
    private LinearLayout container;

    @Override
    protected int getContentLayout() {
        // The layout is resolved by name at runtime and must contain a LinearLayout with the id
        // layout_container, because onExposure casts that view.
        return ResourceUtil.getLayoutId(context, "bc_layout_focus_view");
    }

    public BCFloatView(Context context) {
        super(context);
    }

    public BCFloatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public void onExposure() {
        // The impression is reported before the style and content checks, so it is sent even when
        // nothing is rendered.
        super.onExposure();

        if (adData == null || StringUtils.getInstance().isEmpty(adData.adStyle)) {
            return;
        }

        if (adData.content == null) {
            return;
        }

        container = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_container"));
        // Each child fills the container's width and wraps its own height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        String adStyle = adData.adStyle;
        // Styles are compared case-sensitively; an unrecognized style leaves the container as it
        // was.
        if (adStyle.equals("GIF")) {
            CustomerWebView webView = new CustomerWebView(context);
            String gifFilePath = BCCacheManager.getInstance(context).getCacheFilePath(adData);

            // When the cache path is empty, no HTML is loaded, but the empty web view is still
            // added below.
            if (!StringUtils.getInstance().isEmpty(gifFilePath)) {
                String gifName = gifFilePath + "";
                String gifImgHtml = "<head> <meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><body style=\"max-width:100%;margin:0 auto\"><img src=\"" + gifName + "\"style=\"width:100% height:100%\"/></body></head>\n";
                webView.loadHtml(gifImgHtml, null);
            }

            // Existing children are cleared first, so repeated exposures replace the content
            // instead of stacking it.
            container.removeAllViews();
            container.addView(webView, layoutParams);

        } else if (adStyle.equals("IMG")) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setAdjustViewBounds(true);
            // The cache path is passed to ImageLoader without a check, even when it is empty.
            Object imgFilePath = BCCacheManager.getInstance(context).getCacheFilePath(adData);
            ImageLoader.loadImage(context, imgFilePath, imageView);
            imageView.setLayoutParams(layoutParams);
            container.removeAllViews();
            container.addView(imageView);
        } else if (adStyle.equals("H5")) {
            CustomerWebView webView = new CustomerWebView(context);
            webView.setData(adData);
            container.removeAllViews();
            container.addView(webView, layoutParams);

        } else if (adStyle.equals("MP4")) {

            BCFocusMediaView bcFocusMediaView = new BCFocusMediaView(context);
            bcFocusMediaView.setData(adData);
            // The start button goes through playMedia, not handleClick, which is why MP4 playback
            // still works when BCView ignores non-icon clicks.
            bcFocusMediaView.setListener(new BCFocusMediaView.StartClickListener() {
                @Override
                public void onStartClicked() {
                    playMedia();
                }
            });

            container.removeAllViews();
            container.addView(bcFocusMediaView, layoutParams);

        }

    }

    private void playMedia() {

        // With no network, a toast is shown and nothing is released or opened.
        if (!NetworkStatusUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }


        String networkType = NetworkTypeUtil.getNetworkType(context);
        // Only a non-empty type other than "WIFI" triggers the prompt; an empty network type plays
        // at once, the same as WIFI.
        if (!StringUtils.getInstance().isEmpty(networkType) && !networkType.equals("WIFI")) {
            // 非 wifi 时，有流量费用，进行流量提醒

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage("正在使用移动数据网络，流量费用请咨询当地运营商");
            dialogBuilder.setPositiveButton("继续欣赏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // adData is read when the button is pressed, not when the dialog was built, so
                    // it is checked again here.
                    if (adData == null || adData.content == null) {
                        return;
                    }

                    // 停止播放，释放 view
                    if (MediaPlayerManager.currentPlayer != null)
                        MediaPlayerManager.currentPlayer.release();
                    // The current player is released and then all players, before the full-screen
                    // player starts.
                    MediaPlayerManager.releaseAll();

                    MediaPlayActivity.forward(context, adData, shareListener, 0);
                }
            });

            dialogBuilder.setNegativeButton("放弃欣赏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog cannot be cancelled, so the user must pick one of the two buttons.
            dialogBuilder.setCancelable(false);
            // If creating or showing the dialog throws, the error is only printed and playback
            // does not start.
            try {
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (adData == null || adData.content == null) {
                return;
            }

            // 停止播放，释放 view
            if (MediaPlayerManager.currentPlayer != null)
                MediaPlayerManager.currentPlayer.release();
            MediaPlayerManager.releaseAll();

            // This is the same release-and-open sequence as the dialog's positive button, taken
            // when no prompt is needed.
            MediaPlayActivity.forward(context, adData, shareListener, 0);
        }

    }
}
