/*
 * Hosts a topic page in a web view added to the given parent and reports its load state to the
 * presenter. The constructor builds the timeout handler, the view client and the view; loadUrl
 * starts a load, onPageStarted arms a delayed timeout check, and the chrome client cancels that
 * check on the first progress tick and posts a status code on the event bus. The page pulls the
 * post JSON set by initViewContent and the user info through JavaScript bridge methods on the
 * view, and sends analytics events through stat. release tears the view down and drops pending
 * handler work.
 */
package com.ralvodor.module.discovery.mvp.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.ralvodor.R;
import com.ralvodor.base.EmptyMarker;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.bean.WebViewUserInfoBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.performance.monitor.PageLoadMonitor;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.MyWebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.LocalPrefs;
import prefs.AppUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebProvider implements EmptyMarker, TopicProvider {
    /**
     * Delay in milliseconds (50 s) between a page start and the timeout check run by
     * TimeoutRunnable.
     */
    private static final int TIMEOUT = 50000;
    /**
     * Message code that TimeoutRunnable sends and TimeoutHandler matches before showing the
     * timeout toast.
     */
    private static final int TIMEOUT_ERROR = 9527;
    private Context context;
    private ViewGroup parent;
    private TopicContract.Presenter presenter;
    /**
     * When true, loading reports old-page state, and a progress of 100 resizes the view and
     * reports completion.
     */
    private boolean mOld = false;
    private int mScreenHeight;
    /**
     * Written by initViewContent and read in a spin loop by getPostData; volatile makes each write
     * visible to that loop.
     */
    private volatile String response;
    private TopicDetailBean topicDetailBean;
    private TopicWebView topicWebView;
    private TimeoutRunnable mWvTimeOutRunnable;
    private TopicWebViewClient myWebViewClient;
    private Handler mHandler;
    /**
     * Height seen on the first configuration change with a positive height; stays -1 until then.
     */
    private int mWebOriginHeight = -1;

    /**
     * TimeoutHandler uses the no-argument Handler constructor, so this must run on a thread with a
     * Looper, normally the main thread.
     */
    public WebProvider(ViewGroup parent, TopicContract.Presenter presenter) {
        this.parent = parent;
        this.presenter = presenter;
        context = parent.getContext();
        mHandler = new TimeoutHandler(context);
        mWvTimeOutRunnable = new TimeoutRunnable();
        myWebViewClient = new TopicWebViewClient();
        initialize();
    }

    /**
     * Both clients are set before the view is added to the parent, so the first load already goes
     * through them.
     */
    private void initialize() {
        mScreenHeight = DisplayUtil.getScreenHeight(context);

        topicWebView = new TopicWebView(context);
        topicWebView.setWebViewClient(myWebViewClient);
        topicWebView.setWebChromeClient(new TopicChromeClient());
        topicWebView.setVerticalScrollBarEnabled(false);
        topicWebView.setHorizontalScrollBarEnabled(false);
        topicWebView.setZoom(false);
        final WebSettings settings = topicWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        parent.addView(topicWebView);
    }

    @Override
    public void loadUrl(String url, boolean old) {
        // Stored before the load starts so the chrome client's progress callbacks see the new
        // value.
        this.mOld = old;
        topicWebView.loadUrl(url);
        if (mOld) presenter.onOldPageLoading();
    }

    private void notifyComplete() {
        presenter.onPageComplete();
    }

    private void notifyFailed() {
        presenter.onPageFailed();
    }

    /**
     * 必须在main thread
     */
    private void resizeWeb(WebView view) {
        // Only shrinks the minimum height of a short page: with a screen of 1920 and content of
        // 800, the minimum becomes 800; content of 2500 leaves it unchanged.
        int webContentHeight = view.getContentHeight();
        if (webContentHeight < mScreenHeight) {
            if (topicWebView != null) {
                topicWebView.setMinimumHeight(webContentHeight);
            }
        }
    }


    @Override
    public void setBeCovered(String isActive) {
        if (topicWebView != null) {
            // Passes the new state and the view's own active flag to the page function beCovered,
            // both quoted as script strings.
            String url = "javascript:beCovered('" + isActive + "','" + topicWebView.getIsActive() + "')";
            topicWebView.loadUrl(url);
            AppLog.logInfo("setBeCovered--url：" + url);
        }
    }

    @Override
    public void release() {
        if (null != topicWebView) {
            // Tells the page it is covered before destroying the view; clearing the field makes
            // the null checks in the other methods skip their work afterwards.
            setBeCovered("cover");
            topicWebView.destroy();
            topicWebView.isActivated();
            topicWebView = null;
        }
        if (mHandler != null) {
            // Drops the armed timeout runnable and any queued timeout message, so no toast appears
            // after release.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setCountDuration() {
        if (topicWebView != null) {
            String url = "javascript:window.ibeiliao.countDurationCb()";
            topicWebView.loadUrl(url);
            AppLog.logDebug("setCountDuration--url：" + url);
        }
    }

    @Override
    public MyWebView retrieveWebView() {
        return topicWebView;
    }

    @Override
    public void setPlateId(String plateId) {
        if (topicWebView != null) topicWebView.setPlateId(plateId);
    }

    @Override
    public void initViewContent(TopicDetailBean value, String JsonValue) {
        // The JSON string is what getPostData waits for; until it is set, that bridge call keeps
        // looping.
        topicDetailBean = value;
        response = JsonValue;
    }

    @Override
    public TopicDetailBean getTopicContent() {
        return topicDetailBean;
    }

    @Override
    public void onConfigurationChanged() {
        // The first positive height becomes the baseline; later growth is pinned back to it. With
        // a baseline of 1200, a height of 1500 is reset to 1200, while 1000 is left alone.
        int height = topicWebView.getHeight();
        if (height <= 0) return;
        if (mWebOriginHeight == -1) {
            mWebOriginHeight = height;
        }
        if (mWebOriginHeight < height) {
            ViewGroup.LayoutParams lp = topicWebView.getLayoutParams();
            lp.height = mWebOriginHeight;
            topicWebView.setLayoutParams(lp);
        }
    }

    /**
     * Shares pageStarted and errorCode with the chrome client; errorCode -1 means no status has
     * been posted yet for the current load.
     */
    private class TopicWebViewClient extends WebViewClient {
        private boolean pageStarted;
        private int errorCode = -1;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Phone links open the dialer, and returning true stops the view from loading them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                ActivityNavigator.startIntent(context, intent);
                return true;
            }
            // App URLs are routed inside the app and consumed; any other URL returns false so the
            // view loads it itself.
            boolean appUrl = AppRouter.isIbeiliaoUrl(url);
            if (appUrl) {
                AppRouter.createIntent(context, url);
            }
            return appUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mHandler != null) {
                // Each page start arms a new timeout check; onProgressChanged removes it once the
                // first progress arrives without an error.
                mHandler.postDelayed(mWvTimeOutRunnable, TIMEOUT);
            }
            ((MyWebView) view).matchIbeiliaoPage(url);
            pageStarted = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Posts 0 as the failure signal; because errorCode is no longer -1, the next progress
            // tick posts no success and only resets the flags.
            this.errorCode = 0;
            //通知网页加载失败
            EventBusHelper.post(this.errorCode);
        }

        void setPageStarted(boolean pageStarted) {
            this.pageStarted = pageStarted;
        }

        boolean isPageStarted() {
            return pageStarted;
        }

        int getErrorCode() {
            return errorCode;
        }

        void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    private class TopicChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Checked first, so every progress callback reports failure while the device is
            // offline.
            if (!AppUtils.isNetworkConnected(context)) {
                notifyFailed();
                return;
            }
            // Runs once per started load, since both flags are reset at its end. Without an error
            // it posts 1 and cancels the timeout; after an error the timeout stays armed.
            if (myWebViewClient.isPageStarted() && newProgress >= 1) {
                if (myWebViewClient.getErrorCode() == -1) {
                    myWebViewClient.setErrorCode(1);
                    EventBusHelper.post(myWebViewClient.getErrorCode());
                    mHandler.removeMessages(TIMEOUT_ERROR);
                    mHandler.removeCallbacks(mWvTimeOutRunnable);
                }
                myWebViewClient.setPageStarted(false);
                myWebViewClient.setErrorCode(-1);
            } else if (mOld && newProgress == 100) {
                resizeWeb(view);
                notifyComplete();
            }
        }


    }

    /**
     * Public methods marked as JavaScript interfaces are callable from page scripts.
     */
    private class TopicWebView extends MyWebView {
        public TopicWebView(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void pageVisible() {
            // The page reports itself visible: the presenter is told loading is complete and the
            // load monitor is marked.
            notifyComplete();
            PageLoadMonitor.markPageVisible();
        }

        @JavascriptInterface
        public String getPostData() {
            // 等待帖子数据返回，界面关闭时停止等待
            do {
                // Loops without sleeping. The finishing check only applies when the context is an
                // Activity; with any other context, only a set response ends the loop.
                boolean destroyed = false;
                if (context instanceof Activity) {
                    destroyed = ((Activity) context).isFinishing();
                }
                if (destroyed) {
                    AppLog.logError("break out when topic activity stop");
                    break;
                }
            } while (response == null);

            // If the loop ended because the activity was finishing, response is still null and
            // "{}" is returned.
            JSONObject jsonObject = new JSONObject();
            String json = response;
            if (json == null) {
                return jsonObject.toString();
            }
            try {
                // Fields are copied one at a time, so a missing key throws and returns what was
                // copied so far: without share_url, the result holds only replys, extra_data,
                // cdnUrl and share_id.
                JSONObject tempJSON = new JSONObject(json);
                JSONObject post = tempJSON.getJSONObject("post");
                String postStr = post.getString("replys");
                jsonObject.put("replys", postStr);
                JSONObject moduleJsonObject = tempJSON.getJSONObject("extra_data");
                jsonObject.put("extra_data", moduleJsonObject);
                jsonObject.put("cdnUrl", post.getString("cdnUrl"));
                jsonObject.put("share_id", tempJSON.getString("share_id"));
                jsonObject.put("share_url", tempJSON.getString("share_url"));
                jsonObject.put("post_time", post.getString("post_time"));
                jsonObject.put("likeCount", post.getString("likeCount"));

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return jsonObject.toString();
            }
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns an empty string unless isIbeiliao() holds for the view.
            if (!isIbeiliao()) {
                return "";
            }
            String openId = LocalPrefs.getString("openid", "");
            String phone = LocalPrefs.getString("mobile", "");
            String sModel = Build.MODEL;
            String token = LocalPrefs.getString("accesstoken", "");

            WebViewUserInfoBean user = new WebViewUserInfoBean();
            user.mobile = phone;
            user.openid = openId;
            String appVersion = ConfigUtil.getVersionName(getContext());

            user.version = appVersion;
            // The device model gets an "_h5" suffix, so model "X1" is sent as "X1_h5".
            user.model = sModel + "_h5";
            user.accesstoken = token;

            String data = GsonUtil.toJson(user);
            // An empty serialization result is normalized to the empty string.
            data = TextUtils.isEmpty(data) ? "" : data;
            return data;
        }

        @Override
        @JavascriptInterface
        public void stat(final String jsonParams) {
            if (!TextUtils.isEmpty(jsonParams)) {
                // Parsing runs on the computation scheduler, so the bridge call returns right away
                // and never blocks the page.
                Observable.just(jsonParams).map(new Func1<String, Observable<?>>() {

                    @Override
                    public Observable<?> call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jSONObject = new JSONObject(s);
                                String pageName = jSONObject.optString("page_name");
                                // A page_name makes this a page view, recorded as a start and end
                                // back to back; otherwise the payload is treated as a timed event.
                                if (!TextUtils.isEmpty(pageName)) {
                                    TrackManager.getInstance().pageStart(pageName);
                                    TrackManager.getInstance().pageEnd(pageName);
                                } else {
                                    // optLong yields 0 for a missing or non-numeric time.
                                    Long start_time = jSONObject.optLong("start_time");
                                    Long end_time = jSONObject.optLong("end_time");
                                    String event_id = jSONObject.optString("event_id");
                                    JSONObject attributesJSON = null;
                                    try {
                                        attributesJSON = jSONObject.optJSONObject("attributes");
                                    } catch (Exception e) {
                                    }
                                    if (attributesJSON != null) {
                                        Iterator<String> keys = attributesJSON.keys();
                                        HashMap<String, String> attributes = new HashMap<>();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            // A value that is not a string throws at this cast;
                                            // the outer catch logs it and the whole event is
                                            // dropped. Entries with an empty key or value are
                                            // skipped but still logged.
                                            String value = (String) attributesJSON.get(key);
                                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                                attributes.put(key, value);
                                            }
                                            AppLog.logDebugTagged("webviewstat", "attributes====" + "key=>" + key + "value===" + value);
                                        }
                                        AnalyticsTracker.trackDurationWithMap(event_id, start_time, end_time, attributes);
                                        AppLog.logDebugTagged("webviewstat", "event_id====" + "key=>" + event_id + "start_time===" + start_time + "end_time===" + end_time);

                                    } else {
                                        AnalyticsTracker.trackDuration(event_id, start_time, end_time);
                                        AppLog.logDebugTagged("webviewstat", "event_id====" + "key=>" + event_id + "start_time===" + start_time + "end_time===" + end_time);

                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logErrorTagged("webviewstat", "Exception=====>" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // The mapped value is null, and the subscriber only hands it on to its
                        // parent class.
                        return null;
                    }

                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }
                });
            }
        }
    }

    /**
     * Holds the context weakly and ignores messages once it has been collected. The toast is shown
     * only while the view has not been released.
     */
    private class TimeoutHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public TimeoutHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) return;
            if (msg.what == TIMEOUT_ERROR) {
                if (null != topicWebView) {
                    ToastUtils.showBottomToastRes(R.string.wv_timeout_errmsg);
                }
            }
        }
    }

    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // Sends the timeout message only if the page is still below 100% when the delay
            // expires.
            if (mHandler != null && topicWebView != null && topicWebView.getProgress() < 100) {
                Message msg = Message.obtain();
                msg.what = TIMEOUT_ERROR;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void clear() {
    }
}
