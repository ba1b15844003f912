/* Stand-in for the Reaper ad aggregator's native-ad view holder: inflates the app's layout for a native ad, puts a video view in the image's place and reports the render to the app. */
package com.norrinix.loader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdLog;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;

public class NativeAdViewHolder {
    private static final String TAG = "NativeAdViewHolder";

    private final NativeViewBinder binder;
    private final NativeAdListener listener;
    private final NativeAdCallBack callBack;
    private final NativeAdRenderListener renderListener;
    private final boolean goneReaperAdFlag;
    private ViewGroup adView;
    private View videoView;

    public NativeAdViewHolder(Context context, NativeViewBinder binder, NativeAdListener listener,
                              NativeAdCallBack callBack, NativeAdRenderListener renderListener) {
        this(context, binder, listener, callBack, renderListener, true);
    }

    public NativeAdViewHolder(Context context, NativeViewBinder binder, NativeAdListener listener,
                              NativeAdCallBack callBack, NativeAdRenderListener renderListener,
                              boolean goneReaperAdFlag) {
        this.binder = binder;
        this.listener = listener;
        this.callBack = callBack;
        this.renderListener = renderListener;
        this.goneReaperAdFlag = goneReaperAdFlag;
        try {
            View view = LayoutInflater.from(context).inflate(binder.getLayoutId(), null, false);
            if (view instanceof ViewGroup) {
                adView = (ViewGroup) view;
            }
        } catch (RuntimeException e) {
            AdLog.error(TAG, "inflate native ad layout failed: " + e);
        }
    }

    /** Whether the app's layout could be inflated into a view group. */
    public boolean isInflateLayout() {
        return adView != null;
    }

    public ViewGroup getAdView() {
        return adView;
    }

    public View getCreativeButton() {
        return adView == null ? null : adView.findViewById(binder.getCreativeButton());
    }

    /** The video plays where the layout shows the main image. */
    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    /** Puts the video view in place and tells the app the ad's view is ready. */
    public void inflate() {
        if (adView == null) {
            if (renderListener != null) {
                renderListener.onRenderFail(callBack, "layout not inflated");
            }
            return;
        }
        if (videoView != null) {
            View image = adView.findViewById(binder.getMainImageView());
            ViewGroup parent = image == null ? adView : (ViewGroup) image.getParent();
            int index = image == null ? parent.getChildCount() : parent.indexOfChild(image);
            if (image != null) {
                image.setVisibility(View.GONE);
            }
            parent.addView(videoView, index);
        }
        if (renderListener != null) {
            renderListener.onRenderSuccess(callBack);
        }
    }
}
