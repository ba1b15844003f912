/*
 * Switches a web page's video between the embedded player and a full-screen layout.
 * onShowCustomView hides the player view and puts the video's view into the video layout.
 * onHideCustomView undoes that and tells the web view through the saved callback. customView,
 * customViewCallback and fullscreen hold the state between the two calls, and at most one video
 * view is shown at a time.
 */
package com.ralvodor.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * A web page's chrome client that can show a page's video full screen: the page's view (player) is hidden
 * and the video's own view goes into the video layout until the page leaves full screen.
 * onFullscreenChanged tells subclasses of each switch.
 */
public class FullscreenChromeClient extends WebChromeClient {

    protected Activity activity;
    private View playerView;
    private ViewGroup videoLayout;
    private View progressView;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private boolean fullscreen;

    /**
     * With no layouts set, every full-screen request is turned down at once.
     */
    public FullscreenChromeClient() {
    }

    public FullscreenChromeClient(Activity activity, View player, ViewGroup video) {
        this(activity, player, video, null);
    }

    public FullscreenChromeClient(Activity activity, View player, ViewGroup contentView, View progress) {
        this.activity = activity;
        this.playerView = player;
        this.videoLayout = contentView;
        this.progressView = progress;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Without a layout to hold the video, the request is turned down straight away through the
        // callback.
        if (videoLayout == null) {
            callback.onCustomViewHidden();
            return;
        }
        if (customView != null) {
            // Already full screen: the new view is refused.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        fullscreen = true;
        onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show does nothing. customView is set only after videoLayout
        // was checked, so videoLayout is never null past this point.
        if (customView == null) {
            return;
        }
        videoLayout.removeView(customView);
        videoLayout.setVisibility(View.GONE);
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
        // The web view is told the view is gone only after it has been removed from the layout.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        fullscreen = false;
        onFullscreenChanged(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a progress view of its own, the library's default is returned.
        return progressView != null ? progressView : super.getVideoLoadingProgressView();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Called after the page's video enters (true) or leaves (false) full screen. */
    protected void onFullscreenChanged(boolean isFullscreen) {
    }
}
