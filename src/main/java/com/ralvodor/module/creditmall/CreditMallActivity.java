/*
 * Opens a web credit-mall page in an activity built on CreditActivity, adding a copy-code handler,
 * a custom navigation bar and a JavaScript bridge named "beiliao". On each page start the URL's
 * host goes to DomainMatcher, and the result is stored in isIbeiliao. The bridge's getUserInfo
 * reads that flag. When it is true, the method returns the stored openid, mobile, access token,
 * app version and device model as JSON; otherwise it returns null. A replacement WebViewClient
 * passes URL overriding and load errors back to the base class's handlers. Callers open the page
 * through startActivity with the URL and fixed navigation colors.
 */
package com.ralvodor.module.creditmall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.WebViewUserInfoBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.duiba.CreditActivity;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DomainMatcher;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import prefs.LocalPrefs;

public class CreditMallActivity extends CreditActivity {
    public static final String CREDIT_MALL_ENTRANCE_LOGIN = "CREDIT_MALL_ENTRANCE_LOGIN";
    public static final String INTENT_URL="url";
    /**
     * Recomputed by matchIbeiliao on every page start. It starts false, so getUserInfo returns
     * null until the host of a started page matches.
     */
    private boolean isIbeiliao = false;         //当前页面是否属于自有域名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the listener is already in place when the base class's
        // creation code runs.
        creditsListener = new CreditEventListener() {
            @Override
            public void onPageLoaded(WebView webview, String url) {

            }

            @Override
            public void onCreditResult(WebView webview, String successNum, String creditsNum, String desc, String orderNum) {

            }

            @Override
            public void onCopyCode(WebView webview, String code) {                        //复制code、使用吐司
                // An empty or null code is only logged; nothing is copied and no toast is shown.
                if (!TextUtils.isEmpty(code)) {
                    PublicUtils.copyText(code, CreditMallActivity.this);
                    ToastUtils.showBottomToastRes(R.string.credit_mall_copy);
                } else {
                    AppLog.logWarn("Credit mall copied code is empty");
                }
            }

            @Override
            public void onCreditCancelled(WebView webview, String code) {

            }
        };
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initWebView() {                          //初始化webview的应用(为向JS提供api以及实现Webviewclient)
        // The base setup runs first; the lines below then change mWebView's settings and replace
        // its WebViewClient.
        super.initWebView();
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach this activity under the name beiliao; of its methods, only the
        // no-argument getUserInfo carries @JavascriptInterface.
        mWebView.addJavascriptInterface(this, "beiliao"); //向 JS 提供 api
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return shouldOverrideUrlByDuiba(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                AppLog.logInfoTagged("credit mall", "page started url: " + url);
                // Runs on every page start, so isIbeiliao follows the latest URL being loaded, not
                // the first one.
                matchIbeiliao(url);
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Runs after the default handling, so the client's default error handling and the
                // activity's own handler both apply.
                CreditMallActivity.this.onReceivedErrorByBeiliao(webView, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * 供网页调用，获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Reads the flag when it is called and passes the app's version name on to the
        // two-argument overload.
        return getUserInfo(isIbeiliao, ConfigUtil.getVersionName(getApplicationContext()));
    }

    /**
     * 从偏好设置来取各种信息（openid，mobile，版本，设备，token）
     */
    public String getUserInfo(boolean trusted, String mVersionName) {
        // Returns null without reading any preferences when the current page is not trusted.
        if (!trusted) {
            return null;
        }
        // Missing values default to empty strings rather than null.
        final String openid = LocalPrefs.getString("openid", "");     //从偏好设置里获取openid mobile accesstoken
        final String mobile = LocalPrefs.getString("mobile", "");
        final String model = Build.MODEL;
        final String accesstoken = LocalPrefs.getString("accesstoken", "");

        WebViewUserInfoBean userInfo = new WebViewUserInfoBean();      // string化话
        userInfo.mobile = mobile;
        userInfo.openid = openid;
        userInfo.version = mVersionName;
        // The device model gets an "_h5" suffix: a Build.MODEL of "M1" is sent as "M1_h5".
        userInfo.model = model + "_h5";
        userInfo.accesstoken = accesstoken;
        return GsonUtil.toJson(userInfo);
    }

    @Override
    protected void initNavigationBar() {
        // Inflated without a parent, so it is not attached to any view here.
        mNavigationBar = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_web_title, null);
        mTitle = (TextView) mNavigationBar.findViewById(R.id.tv_title_center);
        initBackBtn(mNavigationBar);
        initShareBtn(mNavigationBar);
        // INVISIBLE keeps the share button's space in the title bar, and turning clickable off
        // stops taps on it.
        mShare.setVisibility(View.INVISIBLE);
        mShare.setClickable(false);
    }

    /**
     * 标题栏左边后退按钮的初始化
     */
    private void initBackBtn(final View layout) {

        final View left = layout.findViewById(R.id.navi_bar_leftbtn);
        final TextView leftBtn = (TextView) left.findViewById(R.id.text_left);
        // The back label takes the icon font chosen by setTvIconType.
        setTvIconType(leftBtn);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

    }

    /**
     * 分享按钮还废弃着
     */
    private void initShareBtn(RelativeLayout layout) {

        mShare = (TextView) layout.findViewById(R.id.webview_share);
        mShare.setText("");

    }
    public void setTvIconType(TextView textView) {
        Typeface typeface = null;
        // Looks first for h5_icon_font.ttf in the app directory; a read error leaves typeface
        // null.
        File file = new File(StorageUtils.getAppDir() + "/h5_icon_font.ttf");
        if (file.exists()) {
            try {
                typeface = Typeface.createFromFile(file);
                AppLog.logDebug("/h5_icon_font,存在");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If the file is missing or unreadable, falls back to the TextFont helper's typeface and
        // clears the H5_TTF_URL preference.
        if (typeface == null) {
            typeface = TextFont.FontHelper.getTypeface(CreditMallActivity.this);
            LocalPrefs.putString("H5_TTF_URL", "");
            AppLog.logDebug("/h5_icon_font,不存在或读取存在异常");
        }
        // The fallback may also be null, in which case the view keeps its current typeface.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    private void matchIbeiliao(String url) {                    //检索是否为自有域名
        final String host = UriPathUtils.getHost(url);
        // A URL with no parsable host is never treated as the own domain; otherwise the host is
        // checked against SessionState.pendingClassIds.
        isIbeiliao = !TextUtils.isEmpty(host) ? DomainMatcher.matchesDomain(SessionState.pendingClassIds, host)
                : false;
    }

    public static void startActivity(Context context, String url) {
        // navColor and titleColor set a white bar with dark gray title text, and the page address
        // goes under INTENT_URL.
        Intent intent = new Intent(context, CreditMallActivity.class);
        intent.putExtra("navColor", "#FFFFFF");
        intent.putExtra("titleColor", "#333333");
        intent.putExtra(CreditMallActivity.INTENT_URL, url);
        ActivityNavigator.startIntent(context, intent);

    }
}
