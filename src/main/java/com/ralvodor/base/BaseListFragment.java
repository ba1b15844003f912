/*
 * Gives a fragment four display states: the list, a loading indicator on container, a failure view
 * and an empty view. switchState makes one of them visible and hides the rest. Subclasses assign
 * list and container themselves. The empty and failure views are inflated into rootView by
 * setEmptyLayout and setFailLayout, so those calls only work after onCreateView has set rootView.
 * title is a plain value held for callers, with chainable setting.
 */
package com.ralvodor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;

/**
 * ListView here is a type variable, not the Android widget; switchState casts list to View, so the
 * type bound to it must be a View subclass.
 */
public abstract class BaseListFragment<ListView> extends FrameBaseFragment implements LoadStateView {

    private CharSequence title;

    public BaseListFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    protected ListView list;
    protected ViewGroup container;

    protected View emptyView;//空页面内容
    protected View failView;//加载失败页面

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    public void setEmptyLayout(int resId) {
        // rootView must be a ViewGroup and already created, or this cast or the later addView
        // fails.
        ViewGroup rootLayout = (ViewGroup) rootView;
        // Removing the old view first keeps repeated calls from stacking several empty views in
        // the root.
        if (emptyView != null) {
            rootLayout.removeView(emptyView);
        }

        emptyView = LayoutInflater.from(getContext()).inflate(resId, null);
        // A LinearLayout gets the view appended after its children; any other group gets it at
        // index 0, so it is drawn beneath the existing children.
        if (rootLayout instanceof LinearLayout) {
            rootLayout.addView(emptyView);
        } else {
            rootLayout.addView(emptyView, 0);
        }
        // The new layout is shown at once, which hides the list and the failure view.
        showLoadEmpty();
    }

    public void setFailLayout(int resId) {
        ViewGroup rootLayout = (ViewGroup) rootView;
        if (failView != null) {
            rootLayout.removeView(failView);
        }
        failView = LayoutInflater.from(getContext()).inflate(resId, null);

        if (rootLayout instanceof LinearLayout) {
            rootLayout.addView(failView);
        } else {
            rootLayout.addView(failView, 0);
        }
        // Like setEmptyLayout, the freshly inflated failure view becomes the visible state
        // immediately.
        showLoadFail();
    }

    private void setViewVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    // 0：列表，1：加载中，2：加载失败，3：空页面
    private void switchState(final int state) {
        // Example: showLoading(false) passes 0, showing only the list. A value outside 0 to 3
        // hides every view and turns loading off; null views are skipped.
        setViewVisible((View) list, state == 0);
        if (container != null) {
            AnimationFactory.setGroupLoadingVisible(container, state == 1);
        }
        setViewVisible(failView, state == 2);
        setViewVisible(emptyView, state == 3);
    }

    @Override
    public void showLoading(boolean loading) {
        switchState(loading ? 1 : 0);
    }

    @Override
    public void showLoadFail() {
        switchState(2);
    }

    public void setRetryListener(View.OnClickListener listener) {
        // Has no effect unless setFailLayout ran first; a later setFailLayout inflates a new view
        // without this listener.
        if (failView != null) {
            findClickableButton(failView).setOnClickListener(listener);
        }
    }

    private static View findClickableButton(View view) {
        // Side effect: the failure view is made visible and clickable even when another state is
        // showing; the listener goes on the child with id button, or on the whole view if it has
        // none.
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);
        View insideButton = view.findViewById(R.id.button);
        return insideButton != null ? insideButton : view;
    }

    @Override
    public void showLoadEmpty() {
        switchState(3);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getFailView() {
        return failView;
    }

    public ListView getList() {
        return list;
    }
}
