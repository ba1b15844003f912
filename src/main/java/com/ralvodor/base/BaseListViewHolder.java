/*
 * Carries the same four-state display as the list fragment into a view holder, using itemView as
 * the root that the empty and failure layouts are inflated into. Subclasses fill list and
 * container. The show methods delegate to switchState, which makes one state visible and hides the
 * others. A retry listener can be attached to the current failure layout.
 */
package com.ralvodor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;
import mvp.base.holder.BaseViewHolder;

public class BaseListViewHolder<ListView> extends BaseViewHolder implements LoadStateView {

    /**
     * Type variable, not the Android widget; switchState casts it to View.
     */
    protected ListView list;
    protected ViewGroup container;

    protected View emptyView;//空页面内容
    protected View failView;//加载失败页面

    public BaseListViewHolder(View itemView) {
        super(itemView);
    }

    public void setEmptyLayout(int resId) {
        // itemView must be a ViewGroup, or this cast throws.
        ViewGroup rootLayout = (ViewGroup) this.itemView;
        // Replacing the previous empty view keeps only one in itemView.
        if (emptyView != null) {
            rootLayout.removeView(emptyView);
        }

        emptyView = LayoutInflater.from(getContext()).inflate(resId, null);
        // Non-linear parents receive the view at index 0, beneath existing children; a
        // LinearLayout appends it.
        if (rootLayout instanceof LinearLayout) {
            rootLayout.addView(emptyView);
        } else {
            rootLayout.addView(emptyView, 0);
        }
        // Calling this switches the holder to the empty state straight away.
        showLoadEmpty();
    }

    public void setFailLayout(int resId) {
        ViewGroup rootLayout = (ViewGroup) this.itemView;
        if (failView != null) {
            rootLayout.removeView(failView);
        }
        failView = LayoutInflater.from(getContext()).inflate(resId, null);

        // Same placement rule as for the empty view.
        if (rootLayout instanceof LinearLayout) {
            rootLayout.addView(failView);
        } else {
            rootLayout.addView(failView, 0);
        }
        showLoadFail();
    }

    private void setViewVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // 0：列表，1：加载中，2：加载失败，3：空页面
    private void switchState(final int state) {
        // 0 list, 1 loading, 2 failure, 3 empty; any other number hides all of them.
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
        // Ignored when no failure layout exists yet.
        if (failView != null) {
            findClickableButton(failView).setOnClickListener(listener);
        }
    }

    private static View findClickableButton(View view) {
        // Makes the failure view visible as a side effect, then targets its button child if
        // present.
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
