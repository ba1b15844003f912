/*
 * Community home screen: a pull-to-refresh expandable list of the latest posts, with a grid of
 * plates (sections) as its header. Both are loaded by CommunityPresenter, which reports back
 * through onGetCommunityHomeDataFinish. processBiz sets the title, builds the adapters and header,
 * shows loading and makes the first request. Pull-to-refresh and the fail-view retry make later
 * requests. The latests and plates lists are shared by reference with their adapters and refilled
 * in place before notifyDataSetChanged.
 */
package com.ralvodor.module.discovery.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.module.discovery.adapter.CommunityAdapter;
import com.ralvodor.module.discovery.adapter.PlatesAdapter;
import com.ralvodor.module.discovery.inter.CommunityHomeCallback;
import com.ralvodor.module.discovery.presenter.CommunityPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页
 *
 */

public class CommunityActivity extends FrameBaseActivity implements CommunityHomeCallback {

    private CusRelativeLayout contentLayout;
    private CommunityAdapter adapter;
    /**
     * Backing list for CommunityAdapter; showLatests clears and refills it instead of replacing
     * it.
     */
    private List<CommunityHomeBean.LatestsBean> latests = new ArrayList<>();

    private View headerView;
    private CustomGridView sectionGrid;
    /**
     * Backing list for the plates grid adapter, refilled in place by showPlates.
     */
    private List<CommunityHomeBean.PlatesBean> plates = new ArrayList<>();

    private PlatesAdapter sectionAdapter;
    private CommunityPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_new_version_community);
    }

    @Override
    protected void findViewById() {
        // The presenter is created here, ahead of setupList, because both adapters built there
        // receive it. This activity is its result callback.
        presenter = new CommunityPresenter(this);
        contentLayout = (CusRelativeLayout)mFindViewById(R.id.rel_parent);
        contentLayout.backView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        contentLayout.backView.setOnClickListener(this);
        contentLayout.expandableListView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {

            @Override
            public void onRefresh() {
                presenter.requestCommunityHome(false);
            }

            // Left empty because loading more is switched off in setupList.
            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void processBiz() {
        setupTitle();
        setupList();

        contentLayout.showLoadingView();
        presenter.requestCommunityHome(true);
    }

    private void setupTitle() {

        String backString = getIntent().getStringExtra("backString");
        if (!TextUtils.isEmpty(backString)) {
            contentLayout.backText.setText(backString);
        }
        contentLayout.titleText.setText(R.string.title_section_community_entrance);
    }

    private void setupList() {
        adapter = new CommunityAdapter(this, latests, presenter);
        contentLayout.expandableListView.setGroupIndicator(null);
        contentLayout.expandableListView.setCacheColorHint(getResources().getColor(R.color.translucent));
        contentLayout.expandableListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        contentLayout.expandableListView.setDivider(null);
        contentLayout.expandableListView.setSelector(R.color.translucent);
        contentLayout.expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentLayout.expandableListView.setPullLoadEnable(false);

        // The header is added before the adapter is set, so it sits above the grouped posts.
        setupHeader();
        contentLayout.expandableListView.setAdapter(adapter);
        contentLayout.showListView();
    }

    private void setupHeader() {
        headerView = View.inflate(this, R.layout.activity_new_community_header, null);
        sectionGrid = (CustomGridView) mFindViewById(headerView, R.id.gridview_section);
        sectionAdapter = new PlatesAdapter(this, plates, presenter);
        sectionGrid.setAdapter(sectionAdapter);

        contentLayout.expandableListView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onGetCommunityHomeDataFinish(boolean isSuccess, CommunityHomeBean bean) {
        stopLoading();
        // Only a successful call with a non-null bean and errcode 0 updates the screen; every
        // other outcome goes to showEmptyView.
        if (isSuccess && bean != null && bean.errcode == 0) {
            showPlates(bean.plates);
            showLatests(bean.latests);
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // The fail view appears only when both the grid and the list are empty. If a refresh fails
        // after data was shown, the old content stays visible and no error view is shown.
        if (sectionAdapter != null && sectionAdapter.getCount() < 1 && adapter != null && adapter.size() < 1) {
            contentLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                @Override
                public void onRetry() {
                    // The retry shows the loading view again because stopLoading hid it when the
                    // failed result arrived.
                    contentLayout.showLoadingView();
                    presenter.requestCommunityHome(false);
                }
            });
        }
    }

    private void showLatests(List<CommunityHomeBean.LatestsBean> latests) {
        // A null or empty result keeps the posts already shown.
        if (latests != null && latests.size() > 0) {
            this.latests.clear();
            this.latests.addAll(latests);

            adapter.notifyDataSetChanged();

            // Makes one expandGroup call per item in latests so that every group opens without a
            // tap.
            for (int i = 0; i < this.latests.size(); i++) {
                contentLayout.expandableListView.expandGroup(i);
            }

            contentLayout.expandableListView.setVisibility(View.VISIBLE);
        }
    }

    private void showPlates(List<CommunityHomeBean.PlatesBean> platesList) {
        // Unlike showLatests, a non-null empty list clears the grid.
        if (platesList != null) {
            plates.clear();
            plates.addAll(platesList);


            sectionAdapter.notifyDataSetChanged();
            sectionGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Ends both the pull-refresh and load-more indicators, whichever one started the request.
     */
    private void stopLoading() {
        contentLayout.hideLoadingView();
        if (contentLayout.expandableListView != null) {
            contentLayout.expandableListView.stopRefresh();
            contentLayout.expandableListView.stopLoadMore();
        }
    }

}
