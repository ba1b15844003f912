/*
 * Lets the presenter load, feed, query and release topic content the same way whether it is drawn
 * natively or shown in a web page.
 */
package com.ralvodor.module.discovery.mvp.provider;

import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.view.MyWebView;

/**
 * 内容提供者
 */

public interface TopicProvider {

    void loadUrl(String url, boolean isOld);

    void setBeCovered(String isActive);

    void setCountDuration();

    void release();

    MyWebView retrieveWebView();

    void setPlateId(String plateId);

    void initViewContent(TopicDetailBean value, String JsonValue);

    void clear();

    TopicDetailBean getTopicContent();

    void onConfigurationChanged();
}
