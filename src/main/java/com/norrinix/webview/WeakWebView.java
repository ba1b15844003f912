/*
 * Runs a WebView in which each overridden load method (loadData, loadDataWithBaseURL, both loadUrl
 * forms and reload) first clears the listener's page session. setWebViewListener installs the
 * listener's view client, chrome client and download listener together. The nested WebViewListener
 * turns raw WebView callbacks into five abstract events: progress, title, start, finish with a
 * success flag, and error with a coarse code. A PageSession tracks one page at a time. A start
 * opens it for a URL, an error for that URL marks it failed, and a finish for the same URL reports
 * success or failure. URLs that are not web or file URLs are handed to other apps through intents,
 * and downloads go to an IWebViewDownloadListener, after which the hosting activity may be
 * finished.
 */
package com.norrinix.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrinix.aidl.IWebViewDownloadListener;
import com.norrinix.AdLog;
import com.norrinix.DeepLinkResolver;
import com.norrinix.KeepMember;
import com.norrinix.LaunchHelper;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class WeakWebView extends WebView {
    public static final String TAG = "WeakWebView";
    public Context mContext;
    /**
     * Null until setWebViewListener is called; every load method checks it before touching the
     * session.
     */
    public WebViewListener mWebViewListener;

    public WeakWebView(Context context) {
        super(context);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(true);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Clearing the session before a new load lets the next start open a fresh session;
        // otherwise a session still open for the old page would make an unforced startSession
        // refuse the new URL.
        if (mWebViewListener != null) {
            mWebViewListener.resetSession();
        }
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebViewListener != null) {
            mWebViewListener.resetSession();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (mWebViewListener != null) {
            mWebViewListener.resetSession();
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebViewListener != null) {
            mWebViewListener.resetSession();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        // Reload also resets, so the same URL gets a new session and an error flag from the
        // earlier attempt does not carry over into the next onFinished.
        if (mWebViewListener != null) {
            mWebViewListener.resetSession();
        }
        super.reload();
    }

    /**
     * Passing null detaches the listener: the old session is cleared and all three clients are
     * removed. Passing a listener installs its clients. Replacing one listener with another skips
     * the reset branch and only overwrites the clients.
     */
    public WeakWebView setWebViewListener(WebViewListener webViewListener) {
        if (mWebViewListener != null && webViewListener == null) {
            mWebViewListener.resetSession();
            setWebViewClient(null);
            setWebChromeClient(null);
            setDownloadListener(null);
            mWebViewListener = null;
        }

        mWebViewListener = webViewListener;

        if (mWebViewListener != null) {
            setWebViewClient(mWebViewListener.getWebViewClient());
            setWebChromeClient(mWebViewListener.getChromeClient());
            setDownloadListener(mWebViewListener.getDownloadStartListener());
        }

        return this;
    }

    /**
     * Subclasses implement the five abstract events; the clients below reach this instance through
     * self and the static helpers, and every event passes through the shared session first.
     */
    public abstract static class WebViewListener {
        public WebViewListener self;
        public Context context;
        public IWebViewDownloadListener downloadListener;
        /**
         * One session per listener, created in the constructor and shared by the start, finish and
         * error paths.
         */
        public PageSession session;

        public static int defaultCode = 0;
        /**
         * reportError passes only networkErrorCode or unknownErrorCode to onError, never a raw
         * WebView or HTTP code.
         */
        public static int networkErrorCode = -2;
        public static int unknownErrorCode = -1;

        public WebViewListener(Context context) {
            this.self = this;
            this.context = context;
            session = new PageSession();
        }

        /**
         * Every method is synchronized on the session object, so callbacks on different threads
         * see a consistent URL, open flag and error flag.
         */
        public static class PageSession {
            public boolean inSession = false;
            public boolean sessionError = false;
            public String pageUrl;

            /**
             * Returns false while a session is open unless force is set; a forced start replaces
             * the URL and clears the error flag. Example: page A is open, onPageStarted for B
             * returns false and A stays tracked; an override for B forces, so B becomes the page.
             */
            public synchronized boolean startSession(String url, boolean force) {
                if (inSession == true && !force) {
                    return false;
                }
                inSession = true;
                sessionError = false;
                pageUrl = url;
                return true;
            }

            public synchronized boolean beginSession(String url) {
                return startSession(url, false);
            }

            /**
             * Only an error for the page sets the flag and is reported; an error for another URL
             * leaves an earlier error for the page in place.
             */
            public synchronized boolean recordError(String url) {
                // TextUtils.equals treats two nulls as equal, so a null failing URL matches when
                // pageUrl is also null.
                boolean pageError = TextUtils.equals(url, pageUrl);
                sessionError = sessionError || pageError;
                AdLog.log(TAG, "onError. sessionError:" + sessionError + " url:" + url + " pageUrl:" + pageUrl);
                return pageError;
            }

            public synchronized boolean endSession(String url) {
                // The session is not closed here; inSession stays true until reset or a forced
                // start, so a second finish for the same URL reports again.
                boolean endSession = inSession && TextUtils.equals(url, pageUrl);
                AdLog.log(TAG, "endSession. endSession:" + endSession + " inSession:" + inSession + " url:" + url + " pageUrl:" + pageUrl);
                return endSession;
            }

            public synchronized void reset() {
                sessionError = false;
                inSession = false;
                pageUrl = null;
            }
        }


        /**
         * Each callback forwards to the listener and catches any exception, so an error in
         * subclass code is printed instead of being thrown back into the WebView.
         */
        public WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    getSelf(WebViewListener.this).onProgress(view, newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    getSelf(WebViewListener.this).onTitleReceived(view, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Same forwarding pattern as the chrome client: page start, finish and error callbacks
         * update the session, and the two override callbacks decide whether the WebView loads a
         * URL.
         */
        public WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    getSelf(WebViewListener.this).onPageFinish(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    getSelf(WebViewListener.this).onPageStart(view, url, favicon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    getSelf(WebViewListener.this).onResourceError(view, request, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    getSelf(WebViewListener.this).onHttpError(view, request, errorResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Never accept an invalid certificate
                handler.cancel();
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // The default implementation returns null, which lets the WebView fetch the
                    // resource itself; null is also returned if it throws.
                    return super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // Forces a new session for the target URL, then handleUrl decides; true stops
                    // the WebView from loading it, and false after an exception lets it load
                    // normally.
                    getSelf(WebViewListener.this).onOverrideRequest(view, request);
                    return handleUrl(WebViewListener.this, view, request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // Older callback that carries the failing URL as a string; it feeds the same
                    // reportError path as the newer request-based one.
                    getSelf(WebViewListener.this).onLegacyError(view, errorCode, description, failingUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // String form of the override used on older platforms; it follows the same
                    // steps as the request form above.
                    getSelf(WebViewListener.this).onOverrideUrl(view, url);
                    return handleUrl(WebViewListener.this, view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        };
        public DownloadListener downloadStartListener = new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The hosting activity is closed unless the download request failed
                boolean downloadFailed = false;
                try {
                    // With no download listener set, getDownloadListener returns null, this call
                    // throws, and the catch marks the download as failed, so the activity stays
                    // open.
                    getDownloadListener(WebViewListener.this).requestDownload(url);
                } catch (Exception e) {
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    // The activity is finished only when the context is an Activity; any other
                    // context is left alone.
                    if (!downloadFailed && getContext(WebViewListener.this) instanceof Activity) {
                        ((Activity) getContext(WebViewListener.this)).finish();
                    }
                }

            }

        };

        public static WebViewListener getSelf(WebViewListener outer) {
            return outer.self;
        }

        public static Context getContext(WebViewListener self) {
            return self.context;
        }

        public static IWebViewDownloadListener getDownloadListener(WebViewListener self) {
            return self.downloadListener;
        }

        /**
         * Returns true when the WebView must not load the URL itself.
         */
        public static boolean handleUrl(WebViewListener listener, WebView view, String url) {
            return listener.dispatchUrl(view, url);
        }

        /**
         * Empty URLs are swallowed by returning true. http, https and file URLs return false and
         * load in the WebView. Anything else is consumed and, where an app can take it, passed to
         * startActivity.
         */
        private boolean dispatchUrl(final WebView view, final String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }

            if (URLUtil.isNetworkUrl(url)) {
                return false;
            } else if (url.startsWith("file:")) {
                return false;
            } else {
                Intent intent = null;

                // These schemes open directly with ACTION_VIEW; NEW_TASK is added because
                // startActivity is called on a Context that need not be an Activity.
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (DeepLinkResolver.canResolve(context, url)) {
                    try {
                        // Parses the URL as an intent URI. Clearing component and selector means
                        // only activities whose BROWSABLE filters match can receive it, not a
                        // component named inside the URL.
                        Intent temp = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        temp.addCategory(Intent.CATEGORY_BROWSABLE);
                        temp.setComponent(null);
                        temp.setSelector(null);
                        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(temp, PackageManager.GET_RESOLVED_FILTER);
                        // When no activity resolves, intent stays null and the URL falls through
                        // to the branch that just ends the session.
                        if (resolves.isEmpty()) {
                            Log.i(TAG, "intent: " + temp);
                        } else {
                            temp.addCategory(Intent.CATEGORY_BROWSABLE);
                            temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Tags the launch with this app's package name through the standard
                            // browser extra.
                            temp.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                            intent = temp;
                        }
                    } catch (URISyntaxException e) {
                        Log.e(TAG, "URISyntaxException: " + e.getLocalizedMessage());
                    }
                }

                if (intent != null) {

                    final Intent target = intent;
                    // The activity is started only from the success callback of
                    // LaunchHelper.request.
                    LaunchHelper.request(context, new LaunchHelper.Callback() {
                        @Override
                        public void success() {
                            boolean finishActivity = false;
                            try {
                                getContext(WebViewListener.this).startActivity(target);
                                finishActivity = true;
                            } catch (Exception ex) {
                                Log.e(TAG, "ActivityNotFoundException: " + ex
                                        .getLocalizedMessage());
                            }
                            try {
                                // The session is finished whether or not startActivity worked; the
                                // hosting activity is closed only after a successful start, and a
                                // failed cast is caught below.
                                onPageFinish(view, url);
                                if (finishActivity) {
                                    ((Activity) context).finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // No app takes the link: the page session it started ends here.
                    onPageFinish(view, url);
                }

                // Non-web URLs are always consumed, whether or not an app was launched, so the
                // WebView never tries to load them.
                return true;
            }
        }

        public WebChromeClient getChromeClient() {
            return chromeClient;
        }

        public WebViewClient getWebViewClient() {
            return webViewClient;
        }

        public DownloadListener getDownloadStartListener() {
            return downloadStartListener;
        }

        public abstract void onProgressUpdate(int progress);

        public abstract void onTitleChanged(String title);

        public abstract void onStart();

        /**
         * success is false when an error for the page URL was recorded during the session.
         */
        public abstract void onFinished(boolean success);

        /**
         * code is networkErrorCode or unknownErrorCode; reason is the failing URL.
         */
        public abstract void onError(int code, String reason);

        /**
         * Must be set before a download starts, or the download listener treats the download as
         * failed and leaves the activity open.
         */
        public void setDownloadListener2(IWebViewDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @KeepMember
        public void onProgress(WebView view, final int newProgress) {
            onProgressUpdate(newProgress);
        }

        @KeepMember
        public void onTitleReceived(WebView view, final String newTitle) {
            onTitleChanged(newTitle);
        }

        @KeepMember
        public void onPageStart(WebView view, String url, Bitmap bitmap) {
            // Not forced: if a session is already open, for example from an override earlier in
            // the same navigation, it is kept.
            notifyStart(url, false);
        }

        public void onOverrideUrl(WebView view, final String url) {
            AdLog.log(TAG, "shouldOverrideUrlLoading: url= " + url);
            // Forced, so an override always makes the new URL the tracked page even while an older
            // session is open.
            notifyStart(url, true);
        }

        @KeepMember
        public void onPageFinish(WebView view, String url) {
            notifyFinish(url);
        }

        @KeepMember
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getErrorCode is used only from API 23; on API 21 and 22 code 0 is
            // reported instead, which maps to unknownErrorCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                reportError(error.getErrorCode(), request.getUrl().toString());
            } else {
                reportError(0, request.getUrl().toString());
            }
        }

        @KeepMember
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // An HTTP status such as 404 matches none of the network codes, so it is reported as
            // unknownErrorCode when the URL is the page.
            reportError(errorResponse.getStatusCode(), request.getUrl().toString());
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onOverrideRequest(WebView view, WebResourceRequest request) {
            AdLog.log(TAG, "shouldOverrideUrlLoading: url=" + request.getUrl().toString());
            notifyStart(request.getUrl().toString(), true);
        }

        @SuppressWarnings("deprecation")
        public void onLegacyError(WebView view, int errorCode, String description, String failingUrl) {
            reportError(errorCode, failingUrl);
        }


        /**
         * onStart fires once per accepted session start; a refused unforced start is silent.
         */
        private void notifyStart(String url, boolean force) {
            if (session.startSession(url, force)) {
                AdLog.log(TAG, String.format("onStart url=%s", url));
                onStart();
            }
        }

        private void notifyFinish(String url) {
            if (session.endSession(url)) {
                // The error flag is read at finish time, so any page error recorded before this
                // point turns the result into a failure.
                boolean success = !session.sessionError;
                AdLog.log(TAG, "onFinish success=" + success);
                onFinished(success);
            }
        }

        private void reportError(int errorCode, String failingUrl) {
            // Example: errorCode -2 for the page URL gives onError(networkErrorCode, url) and
            // later onFinished(false); the same code for an image URL only reaches the log inside
            // recordError.
            if (session.recordError(failingUrl)) {
                AdLog.log(TAG, String.format("onError code=%d", errorCode));
                int code = unknownErrorCode;
                // Timeout, I/O, connect, proxy authentication and host lookup failures count as network errors
                if (errorCode == -8 || errorCode == -7 || errorCode == -6 || errorCode == -5 || errorCode == -2) {
                    code = networkErrorCode;
                }
                onError(code, failingUrl);
            }
        }

        /**
         * Called by every load method of WeakWebView and when the listener is detached.
         */
        public void resetSession() {
            session.reset();
        }

    }

}
