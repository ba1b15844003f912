/*
 * init turns on JavaScript and DOM storage and installs one WebViewClient and one WebChromeClient.
 * These forward events to listener fields set later through setters, and a listener left null
 * makes its event fall back to WebView's default behaviour. Content comes in through loadPage,
 * loadHtml or setData. loadPage records the first real URL and the clients record the first title
 * and share meta, so those getters describe an early page, not the current one. onTouchEvent turns
 * short, still touches into clickCallback taps, and releaseWebView tears everything down.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.WebViewLoadListener;

/**
 * Web view of the BC ads: shows an HTML ad (an H5 ad's page, a GIF wrapped in a page) or an ad's landing page,
 * with the callbacks the ad views and the detail page hang on it (taps, URL overrides, load errors, progress,
 * title, file choosing) and the share fields read from the page's meta tags.
 */
public class CustomerWebView extends WebView {
    private OnClickCallback clickCallback;
    private OverrideUrlListener overrideListener;
    private ReceivedErrorListener errorListener;
    private FileChooserListener fileChooserListener;
    private WebViewLoadListener loadListener;
    private DownloadListener downloadListener;
    /**
     * These start as empty strings, not null, so the getters never return null and the "still
     * empty" checks that decide when to record a value work.
     */
    private String initUrl = "";
    private String homeTitle = "";
    private String shareDescription = "";
    private String shareHeadImg = "";
    private String downloadUrl;
    private float downX;
    private float downY;
    private long downTime;

    public CustomerWebView(Context context) {
        super(context);
        init();
    }

    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An exact match with the address from setmWebViewData is handed to the download
                // listener as an APK of unknown length. Returning true keeps the WebView from
                // navigating there.
                if (downloadUrl != null && downloadUrl.equals(url) && downloadListener != null) {
                    downloadListener.onDownloadStart(url, getSettings().getUserAgentString(), "", "application/vnd.android.package-archive", 0);
                    return true;
                }
                // Without an override listener this returns false, so the WebView loads the URL
                // itself.
                return overrideListener != null && overrideListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The meta script runs only while both share fields are empty. A page with neither
                // tag leaves both as "", so the next page is tried; the first page with either tag
                // fixes them for good.
                if (StringUtils.getInstance().isEmpty(shareDescription) && StringUtils.getInstance().isEmpty(shareHeadImg)) {
                    view.evaluateJavascript(SHARE_META_SCRIPT, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            keepShareMeta(value);
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorListener != null) {
                    errorListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadListener != null) {
                    loadListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only the first non-null title is kept: a null title leaves homeTitle as "" so a
                // later one can fill it. The load listener still gets every title, null included.
                if (StringUtils.getInstance().isEmpty(homeTitle)) {
                    homeTitle = title == null ? "" : title;
                }
                if (loadListener != null) {
                    loadListener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // Returning false leaves the request to the WebView's default handling.
                if (fileChooserListener == null) {
                    return false;
                }
                // Only the first accept type is passed, or "" when the page gives none. Because
                // true is returned, the listener now owns filePathCallback and must answer it,
                // with null to cancel.
                String[] types = params == null ? null : params.getAcceptTypes();
                fileChooserListener.openFileChooserMulti(filePathCallback, "", types == null || types.length == 0 ? "" : types[0]);
                return true;
            }
        });
    }

    /** Shows a page given as HTML; a tap on it goes to callback (null: taps do nothing). */
    public void loadHtml(String html, OnClickCallback callback) {
        // The callback also switches tap detection on or off, since onTouchEvent tracks touches
        // only while it is non-null.
        clickCallback = callback;
        // With a null base URL, relative links and images in the HTML have nothing to resolve
        // against; initUrl is not touched.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Shows an H5 ad: its page at content.url, else the HTML it carries in content.content. */
    public void setData(BCData data) {
        if (data == null || data.content == null) {
            return;
        }
        // A non-empty url wins over inline HTML, and with both empty nothing is loaded. The HTML
        // path passes a null callback, which also clears any tap callback set before.
        if (!StringUtils.getInstance().isEmpty(data.content.url)) {
            loadPage(data.content.url);
        } else if (!StringUtils.getInstance().isEmpty(data.content.content)) {
            loadHtml(data.content.content, null);
        }
    }

    /** A splash page: no scroll bars, no overscroll, no long-press menu. */
    public void setupForSplash() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setLongClickable(false);
        // Returning true consumes the long press, so no text selection or context menu starts.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public void loadPage(String url) {
        if (StringUtils.getInstance().isEmpty(initUrl) && url != null && !url.startsWith("about:")) {
            initUrl = url;
        }
        loadUrl(url);
    }

    public void reloadPage() {
        reload();
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    public boolean canNavigateForward() {
        return canGoForward();
    }

    public void navigateForward() {
        goForward();
    }

    public void clearPageHistory() {
        clearHistory();
    }

    public void stopWebView() {
        stopLoading();
    }

    public void releaseWebView() {
        stopLoading();
        // Only the tap callback and the load listener are cleared before destroy; the WebView must
        // not be used afterwards.
        clickCallback = null;
        loadListener = null;
        destroy();
    }

    /** The address the page was first opened with (what is shared). */
    public String getInitUrl() {
        return initUrl;
    }

    /** The first page's title. */
    public String getHomeTile() {
        return homeTitle;
    }

    /** Reads the page's description and share picture from its meta tags, as a JSON array of two strings. */
    private static final String SHARE_META_SCRIPT = "(function(){function m(s){var e=document.querySelector(s);"
            + "return e&&e.content?e.content:'';}return [m('meta[name=description]'),m('meta[property=\"og:image\"]')];})()";

    /** Keeps the first page's description and picture (the script's answer; anything else keeps none). */
    void keepShareMeta(String value) {
        if (value == null || !value.startsWith("[")) {
            return;
        }
        try {
            org.json.JSONArray meta = new org.json.JSONArray(value);
            shareDescription = meta.optString(0);
            shareHeadImg = meta.optString(1);
        } catch (org.json.JSONException e) {
            // no page answer to keep
        }
    }

    /** The first page's description (its description meta tag). */
    public String getShareDescription() {
        return shareDescription;
    }

    /** The first page's share picture (its og:image meta tag). */
    public String getShareHeadImg() {
        return shareHeadImg;
    }

    /** The ad's app download address: when the page goes to it, the download listener is asked instead. */
    public void setmWebViewData(String downloadUrl) {
        // The check in shouldOverrideUrlLoading is exact string equality, so a URL that differs
        // only by a query or fragment does not match.
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // Kept here as well, so shouldOverrideUrlLoading can call it for the download address
        // while the WebView calls it for real downloads.
        downloadListener = listener;
        super.setDownloadListener(listener);
    }

    public void setmWebviewLoadListener(WebViewLoadListener listener) {
        loadListener = listener;
    }

    public void setOverrideListener(OverrideUrlListener listener) {
        overrideListener = listener;
    }

    public void setReceivedErrorListener(ReceivedErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Stores only the file-chooser listener; the WebChromeClient installed in init stays in place
     * and reads it.
     */
    public void setOnWebChromeClient(FileChooserListener listener) {
        fileChooserListener = listener;
    }

    /** A short, still touch is a tap on the ad. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickCallback != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is recorded but still falls through to super, so scrolling and the
                    // page's own touch handling start normally.
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is an UP within 500 ms and under 20 px of the DOWN on each axis. For
                    // example, down at (100,100) and up at (112,95) after 300 ms is a tap, while a
                    // 25 px move or a 600 ms press goes to the WebView as usual. Returning true
                    // keeps the WebView from seeing the tap's UP.
                    if (System.currentTimeMillis() - downTime < 500 && Math.abs(event.getX() - downX) < 20
                            && Math.abs(event.getY() - downY) < 20) {
                        clickCallback.onClick();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public interface OverrideUrlListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public interface ReceivedErrorListener {
        void onReceivedError(WebView view, int errorCode, String description, String url);
    }

    public interface FileChooserListener {
        void openFileChooser(ValueCallback<Uri> valueCallback, String s, String acceptType);

        void openFileChooserMulti(ValueCallback<Uri[]> valueCallback, String s, String acceptType);
    }
}
