/*
 * Shows one of four views for a list screen: the list, a loading group, a failure view or an empty
 * view. switchState toggles all four together, so each show method hides the other three. The
 * failure and empty views are inflated on demand and swapped into rootView, which then switches to
 * that view's state.
 */
package com.ralvodor.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.base.LoadStateView;
import com.ralvodor.util.AnimationFactory;

public abstract class BaseListActivity<ListView> extends FrameBaseActivity implements LoadStateView {
    private CharSequence pageTabName; //标题栏名称
    public BaseListActivity setPageTabName(CharSequence title){
        pageTabName = title;
        return this;
    }
    public CharSequence getPageTabName(){
        return pageTabName;
    }

    protected ViewGroup loadingView;
    protected View loadFailView;
    protected View loadEmptyView;
    protected ListView listView;

    /**
     * Any earlier empty view is removed first. In a LinearLayout the new view is appended after
     * the other children. In any other root it is inserted at index 0, so it is drawn beneath
     * views added later.
     */
    public void setLoadEmptyView(int resId) {
        if (loadEmptyView != null)
            rootView.removeView(loadEmptyView);
        loadEmptyView = LayoutInflater.from(getActivityContext()).inflate(resId, null);
        if (rootView instanceof LinearLayout)
            rootView.addView(loadEmptyView);
        else
            rootView.addView(loadEmptyView, 0);
        showLoadEmpty();
    }

    public void setLoadFailView(int resId) {
        if (loadFailView != null)
            rootView.removeView(loadFailView);
        loadFailView = LayoutInflater.from(getActivityContext()).inflate(resId, null);
        if (rootView instanceof LinearLayout)
            rootView.addView(loadFailView);
        else
            rootView.addView(loadFailView, 0);
        showLoadFail();
    }

    private void setViewVisible(View v, boolean vis) {
        if (v != null)
            v.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    // 0: 列表, 1: 加载中, 2: 加载失败, 3: 空数据
    private void switchState(int state) {
        // The list is visible only in state 0, and the cast requires the type argument to be a
        // View at runtime.
        setViewVisible((View) listView, state == 0);
        if (loadingView != null)
            AnimationFactory.setGroupLoadingVisible(loadingView, state == 1);
        setViewVisible(loadFailView, state == 2);
        setViewVisible(loadEmptyView, state == 3);
    }

    @Override
    public void showLoading(boolean show) {
        // Passing false goes to the list state, not back to whatever state was shown before
        // loading.
        switchState(show ? 1 : 0);
    }

    @Override
    public void showLoadFail() {
        switchState(2);
    }

    /**
     * Unlike the no-argument form, this does not call switchState. It only makes the failure view
     * visible and clickable and attaches the listener, so the other views keep their visibility.
     */
    public void showLoadFail(View.OnClickListener listener) {
        if (loadFailView != null)
            prepareButton(loadFailView).setOnClickListener(listener);
    }

    private static View prepareButton(View v) {
        v.setVisibility(View.VISIBLE);
        v.setClickable(true);
        // The listener goes to a child with id button if the layout has one, and otherwise to the
        // whole failure view.
        View button = v.findViewById(R.id.button);
        return button != null ? button : v;
    }

    @Override
    public void showLoadEmpty() {
        switchState(3);
    }

    public ViewGroup getLoadingView() {
        return loadingView;
    }

    public View getLoadEmptyView() {
        return loadEmptyView;
    }

    public View getLoadFailView() {
        return loadFailView;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    private Context getActivityContext() {
        return this;
    }
}
