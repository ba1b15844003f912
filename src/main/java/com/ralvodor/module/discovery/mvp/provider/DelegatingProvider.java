/*
 * Stands in for a real TopicProvider that is chosen late. Until initProvider runs, every call does
 * nothing and the getters return null, so the presenter can hold this object before it knows
 * whether the topic is drawn natively or in a web page. After that, every interface call is
 * forwarded unchanged to the chosen delegate.
 */
package com.ralvodor.module.discovery.mvp.provider;

import android.view.ViewGroup;

import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.view.MyWebView;

public class DelegatingProvider implements TopicProvider {
    private ViewGroup parent;
    private TopicContract.Presenter presenter;
    private TopicProvider delegate;

    public DelegatingProvider(ViewGroup parent, TopicContract.Presenter presenter) {
        this.parent = parent;
        this.presenter = presenter;
    }

    /**
     * Only the first call chooses the delegate. Later calls, even with a different flag, are
     * ignored, so the rendering mode is fixed for the life of this object. Creating the delegate
     * also adds its view to parent.
     */
    public void initProvider(boolean useNativeView) {
        if (delegate == null) {
            delegate = createProvider(useNativeView);
        }
    }

    /**
     * Protected so a subclass can supply another provider. true yields the native
     * TopicContentProvider; false yields the WebProvider.
     */
    protected TopicProvider createProvider(boolean useNativeView) {
        return useNativeView ? new TopicContentProvider(parent, presenter) : new WebProvider(parent, presenter);
    }

    @Override
    public void loadUrl(String url, boolean isOld) {
        if (delegate == null) return;
        delegate.loadUrl(url, isOld);
    }

    @Override
    public void setBeCovered(String isActive) {
        if (delegate == null) return;
        delegate.setBeCovered(isActive);
    }

    @Override
    public void setCountDuration() {
        if (delegate == null) return;
        delegate.setCountDuration();
    }

    @Override
    public void release() {
        if (delegate == null) return;
        delegate.release();
    }

    @Override
    public MyWebView retrieveWebView() {
        // Returns null both before initialization and when the native provider is in use, so
        // callers need a null check.
        if (delegate == null) return null;
        return delegate.retrieveWebView();
    }

    @Override
    public void setPlateId(String plateId) {
        if (delegate == null) return;
        delegate.setPlateId(plateId);
    }

    @Override
    public void initViewContent(TopicDetailBean value, String JsonValue) {
        if (delegate == null) return;
        delegate.initViewContent(value, JsonValue);
    }

    @Override
    public void clear() {
        if (delegate == null) return;
        delegate.clear();
    }

    @Override
    public TopicDetailBean getTopicContent() {
        if (delegate == null) return null;
        return delegate.getTopicContent();
    }

    @Override
    public void onConfigurationChanged() {
        if (delegate == null) return;
        delegate.onConfigurationChanged();
    }
}
