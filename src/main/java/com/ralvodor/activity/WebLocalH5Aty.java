/*
 * Shows a web page in a Tencent X5 WebView under a title bar; the page URL, back-button text and
 * title come from intent extras, and each falls back to a string resource when missing or empty.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载本地H5网页Aty
 */
public class WebLocalH5Aty extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private WebView webView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_privacy);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("LOCAL_H5_URL");
        String back = intent.getStringExtra("backString");
        String title = intent.getStringExtra("title");
        webView.loadUrl(TextUtils.isEmpty(url) ? getString(R.string.privacy_uri) : url);
        titleBar.backText.setText(TextUtils.isEmpty(back) ? getString(R.string.back) : back);
        titleBar.titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.setting_terms) : title);
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the btn_back id closes the page, while the listener is set on titleBar.backView.
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from titleBar and destroyed before super.onDestroy, and the field
        // is nulled so a second call does nothing.
        if (webView != null) {
            titleBar.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
