/*
 * Builds a screen around a CusRelativeLayout, wiring its back button, optional right button and
 * pull-to-refresh expandable list in loadLayout. Subclasses supply the adapter, the right button's
 * listener and the refresh and load-more actions, and the list forwards its gestures to onRefresh
 * and onLoadMore. initListView must run before setupAdapter, because it assigns listView, which
 * setupAdapter and the pull toggles use.
 */
package com.ralvodor.activity.base;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.XExpandableListView;

public abstract class FrameExpandableListActivity extends FrameBaseActivity {
    protected CusRelativeLayout rootLayout;
    protected XExpandableListView listView;
    protected BaseExpandableListAdapter adapter;

    @Override
    protected void loadLayout() {
        setContentView(getLayoutId());
        rootLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        initButtons();
        initListView();
        setupAdapter();
    }

    protected void setupAdapter() {
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The back view always calls onBackClick. The right button is shown only when the subclass
     * returns a non-null listener; otherwise it keeps the visibility the layout gives it.
     */
    protected void initButtons() {
        rootLayout.backView.setVisibility(View.VISIBLE);
        rootLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        View.OnClickListener rightListener = createButtonListener(rootLayout.rightMostButton);
        if (rightListener != null) {
            rootLayout.rightMostButton.setVisibility(View.VISIBLE);
            rootLayout.rightMostButton.setOnClickListener(rightListener);
        }
    }

    protected void initListView() {
        listView = rootLayout.expandableListView;
        listView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                FrameExpandableListActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                FrameExpandableListActivity.this.onLoadMore();
            }
        });
    }

    protected void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * This works only after loadLayout has set listView; called earlier, it throws
     * NullPointerException.
     */
    protected void setPullLoadEnabled(boolean enabled) {
        listView.setPullLoadEnable(enabled);
    }

    protected void setPullRefreshEnabled(boolean enabled) {
        listView.setPullRefreshEnable(enabled);
    }

    protected void setButtonText(int resId) {
        rootLayout.rightMostButton.setText(resId);
    }

    protected abstract View.OnClickListener createButtonListener(Button button);

    /**
     * An overriding layout must still contain the rel_parent CusRelativeLayout that loadLayout
     * casts to.
     */
    protected int getLayoutId() {
        return R.layout.activity_frame_expandable_list;
    }

    protected abstract BaseExpandableListAdapter createAdapter();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();
}
