/*
 * Builds a list screen around a CusRelativeLayout. loadLayout sets the content view, wires the
 * back and optional right buttons, takes the RefreshListView from the root layout and fills it
 * with the adapter from createAdapter. Subclasses supply that adapter, the right button's listener
 * and the refresh and load-more actions. The order in loadLayout matters, because setupAdapter and
 * the pull toggles use the listView that initListView assigns.
 */
package com.ralvodor.activity.base;

import android.view.View;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;

public abstract class FrameListActivity extends FrameBaseActivity {
    protected CusRelativeLayout rootLayout;
    protected RefreshListView listView;
    protected ListItemAdapter adapter;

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
     * Back always goes through onBackClick, which subclasses can override. The right button is
     * made visible and clickable only when createButtonListener returns non-null.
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

    /**
     * Refresh and load-more gestures go to onRefresh and onLoadMore.
     */
    protected void initListView() {
        listView = rootLayout.refreshListView;
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                FrameListActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                FrameListActivity.this.onLoadMore();
            }
        });
    }

    protected void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * The body is empty; the back and right buttons have their own listeners from initButtons.
     */
    @Override
    public void onClick(View v) {

    }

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
     * An overriding layout must still hold the rel_parent CusRelativeLayout, or the cast in
     * loadLayout fails.
     */
    protected int getLayoutId() {
        return R.layout.activity_frame_list;
    }

    protected abstract ListItemAdapter createAdapter();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();
}
