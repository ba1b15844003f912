/*
 * Draws a topic natively instead of in a web page. The constructor creates a TopicContentView and
 * adds it to the parent, and initViewContent passes the bean to that view. All the web-specific
 * operations of the interface do nothing here.
 */
package com.ralvodor.module.discovery.mvp.provider;

import android.view.ViewGroup;

import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.module.discovery.view.TopicContentView;
import com.ralvodor.view.MyWebView;

public class TopicContentProvider implements TopicProvider {
    private TopicDetailBean topicDetail;
    private TopicContentView contentView;
    private TopicContract.Presenter presenter;

    public TopicContentProvider(ViewGroup parent, TopicContract.Presenter presenter) {
        this.presenter = presenter;
        contentView = new TopicContentView(parent.getContext());
        parent.addView(contentView);
    }

    @Override
    public void loadUrl(String url, boolean isOld) {
    }

    @Override
    public void setBeCovered(String isActive) {
    }

    @Override
    public void setCountDuration() {
    }

    @Override
    public void release() {
    }

    @Override
    public MyWebView retrieveWebView() {
        // There is no WebView in native mode, so this always returns null.
        return null;
    }

    @Override
    public void setPlateId(String plateId) {
    }

    /**
     * Ignores the JSON string and keeps only the bean for getTopicContent. It reports completion
     * to the presenter at once, because there is no asynchronous page load to wait for.
     */
    @Override
    public void initViewContent(TopicDetailBean value, String JsonValue) {
        topicDetail = value;
        contentView.setTopicDetail(value);
        presenter.onPageComplete();
    }

    @Override
    public void clear() {

    }

    @Override
    public TopicDetailBean getTopicContent() {
        return topicDetail;
    }

    @Override
    public void onConfigurationChanged() {

    }
}
