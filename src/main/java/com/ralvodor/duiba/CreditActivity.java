/*
 * onCreate reads the url and colour extras, stacks the optional title bar over the web view, then
 * loads the url. initWebView puts each page title into mTitle, sends link loads through
 * shouldOverrideUrlByDuiba and finished pages to creditsListener, and exposes DuibaJsBridge, whose
 * calls move to the UI thread before they reach creditsListener. Back walks the web history before
 * closing, and the web view is destroyed with the activity.
 */
package com.ralvodor.duiba;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The credit mall page: a title bar over a web view that opens the mall url given as the "url"
 * extra, in the colours given as "navColor"/"titleColor". The mall's pages call back through the
 * "duiba_app" JavaScript object (copying a coupon code, an exchange result), which goes to
 * creditsListener. Subclasses may replace the title bar (initNavigationBar) and the web view
 * setup (initWebView).
 */
public class CreditActivity extends Activity {

    /** What the mall pages report to the app. */
    public interface CreditEventListener {
        void onPageLoaded(WebView webview, String url);

        void onCreditResult(WebView webview, String successNum, String creditsNum, String desc, String orderNum);

        void onCopyCode(WebView webview, String code);

        void onCreditCancelled(WebView webview, String code);
    }

    /**
     * Null unless a subclass or caller sets it; every callback checks it, so events are dropped
     * while it is null.
     */
    protected CreditEventListener creditsListener;
    protected WebView mWebView;
    protected RelativeLayout mNavigationBar;
    protected TextView mTitle;
    protected TextView mShare;
    protected String url;
    protected String navColor;
    protected String titleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the field null; the TextUtils.isEmpty checks below treat null and
        // empty alike.
        url = getIntent().getStringExtra("url");
        navColor = getIntent().getStringExtra("navColor");
        titleColor = getIntent().getStringExtra("titleColor");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // An override may leave mNavigationBar null, which skips the bar and its colours; mTitle
        // is checked separately.
        initNavigationBar();
        if (mNavigationBar != null) {
            if (!TextUtils.isEmpty(navColor)) {
                // Color.parseColor throws IllegalArgumentException for text it can't parse, such
                // as a colour without '#'.
                mNavigationBar.setBackgroundColor(Color.parseColor(navColor));
            }
            if (mTitle != null && !TextUtils.isEmpty(titleColor)) {
                mTitle.setTextColor(Color.parseColor(titleColor));
            }
            // 48 dp in pixels: a density of 3.0 gives 144 px; the cast drops fractions.
            int height = (int) (48 * getResources().getDisplayMetrics().density);
            root.addView(mNavigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Overrides must assign mWebView here, because it is added and loaded right after.
        initWebView();
        // Height 0 with weight 1 lets the web view fill the space the bar leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // With no url the web view stays blank; nothing else loads it.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** A plain bar with the page title in the middle. */
    protected void initNavigationBar() {
        mNavigationBar = new RelativeLayout(this);
        mTitle = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setGravity(Gravity.CENTER);
        mNavigationBar.addView(mTitle, lp);
    }

    protected void initWebView() {
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new DuibaJsBridge(), "duiba_app");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mTitle != null) {
                    mTitle.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlByDuiba(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (creditsListener != null) {
                    creditsListener.onPageLoaded(view, url);
                }
            }
        });
    }

    /**
     * Links of the mall that ask for app actions: "dbback" closes the page; any other link is left
     * to the web view (false).
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        // Matches "dbback" anywhere in the url, path or query alike.
        if (url != null && url.contains("dbback")) {
            finish();
            return true;
        }
        return false;
    }

    /** A page of the mall failed to load: the user is told why. */
    protected void onReceivedErrorByBeiliao(WebView view, int errorCode, String description, String failingUrl) {
        // A null or empty description shows no toast.
        if (!TextUtils.isEmpty(description)) {
            ToastUtils.showBottomToast(description);
        }
    }

    /** Back goes to the previous mall page, or closes the mall on its first page. */
    protected void onBackClick() {
        // Example: after three mall pages, two backs return to the first page and a third closes
        // the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /** The "duiba_app" object the mall's pages call. */
    private class DuibaJsBridge {
        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(mWebView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void creditResult(final String successNum, final String creditsNum, final String desc, final String orderNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCreditResult(mWebView, successNum, creditsNum, desc, orderNum);
                    }
                }
            });
        }

        @JavascriptInterface
        public void creditCancelled(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCreditCancelled(mWebView, code);
                    }
                }
            });
        }
    }
}
