/*
 * Shows a paged list of plate cards, each with a cover image, avatar, name and title, and opens
 * the plate's link when a card is tapped. A single HTTP callback serves the first load,
 * pull-to-refresh, load-more and the failure retry. It parses the response, caches the first page
 * in plateBean and passes the plate list to renderPlates. renderPlates replaces or appends adapter
 * rows depending on the shared page counter. If a bean with plates was supplied through
 * setPlateBean before initListener runs, those plates are rendered directly and no request is
 * made.
 */
package com.ralvodor.module.discovery.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DiscoverV4Bean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.discovery.data.DiscoveryModuleLoader;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

public class DiscoverPlateItemFragment extends BaseListFragment<RefreshListView> {
    private CusRelativeLayout cardLayout;
    /**
     * Loader that issues the plate requests; each request here is given plateCallback.
     */
    private DiscoveryModuleLoader presenter = new DiscoveryModuleLoader();
    private PlateItemAdapter adapter;
    /**
     * Page counter shared by the request calls and the callback: 1 means the response replaces the
     * list, and any higher value means it is appended.
     */
    private int page = 1;
    private int pageSize = 20;
    private HttpCallback plateCallback;
    /**
     * First-page response, either set from outside via setPlateBean or stored by the callback when
     * page is 1; initListener reuses it to skip the initial request.
     */
    private DiscoverV4Bean plateBean;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        cardLayout = (CusRelativeLayout) inflater.inflate(R.layout.activity_discover_plate_v4, container, false);
        return cardLayout;
    }

    @Override
    protected void initView() {
        RefreshListView listView = cardLayout.refreshListView;
        adapter = new PlateItemAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The callback reads page when the response arrives, so the counter value set by the call
        // that issued the request decides whether the result replaces or extends the list.
        plateCallback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The list view is shown before parsing, so a failed parse switches from the list
                // straight to the fail view.
                cardLayout.showListView();
                DiscoverV4Bean discoverV4Bean = GsonUtil.fromJson(content, DiscoverV4Bean.class);
                // A null parse result and a response not marked successful both go to the fail
                // view.
                if (discoverV4Bean != null && discoverV4Bean.isSuccess()) {
                    if (page == 1) {
                        plateBean = discoverV4Bean;
                    }
                    renderPlates(discoverV4Bean.exltPlate);
                } else {
                    showLoadFail();
                }
            }

            @Override
            public void onFailure(int errorNo, Throwable error) {
                showLoadFail();
            }
        };
        cardLayout.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // The counter is advanced before the request so the callback sees the new page
                // number and appends.
                page++;
                presenter.loadExltPlateModules(page, pageSize, plateCallback);
            }
        });
    }

    private void loadFirstPage() {
        page = 1;
        presenter.loadExltPlateModules(page, pageSize, plateCallback);
    }

    @Override
    public void showLoadFail() {
        // Retry goes back to page 1, so a successful retry replaces any rows already shown.
        cardLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                cardLayout.showLoadingView();
                page = 1;
                presenter.loadExltPlateModules(page, pageSize, plateCallback);
            }
        });
    }

    private void renderPlates(List<DiscoverV4Bean.LeagueBean> leagues) {
        // Both the refresh and the load-more indicators are stopped, whichever action triggered
        // the request.
        cardLayout.refreshListView.stopRefresh();
        cardLayout.refreshListView.stopLoadMore();

        // An empty or null list leaves the adapter unchanged, including on page 1.
        if (!CheckUtil.isCollectionEmpty(leagues)) {
            // Change notifications are held off so that clear and addAll lead to a single
            // notifyDataSetChanged instead of one per step.
            adapter.setNotifyOnChange(false);
            if (page == 1) {
                adapter.clear();
            }
            adapter.addAll(leagues);
            adapter.notifyDataSetChanged();
        }

        // The no-content footer is set only for an empty page after the first, for example page 3
        // returning nothing; an empty first page keeps it off.
        cardLayout.refreshListView.updateNoContent(page > 1 && CheckUtil.isCollectionEmpty(leagues));
    }

    @Override
    protected void initListener() {
        setLifeCallback((PageTracker) null);
        cardLayout.refreshListView.setPullRefreshEnable(true);
        cardLayout.refreshListView.setPullLoadEnable(true);
        // Starts at page 1 so that cached or freshly loaded plates replace the rows rather than
        // being appended.
        page = 1;
        if (plateBean != null && !CheckUtil.isCollectionEmpty(plateBean.exltPlate)) {
            renderPlates(plateBean.exltPlate);
        } else {
            cardLayout.showLoadingView();
            loadFirstPage();
        }
    }

    /**
     * The adapter is the click listener for every row; each row's bean is carried as the
     * container's tag, so one listener instance serves all rows.
     */
    private static class PlateItemAdapter extends ArrayAdapter<DiscoverV4Bean.LeagueBean> implements View.OnClickListener {

        public PlateItemAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_discover_plate_item, parent, false);
                // Image width is the screen width minus 30dp, and height is half of that: on a
                // 1080px screen at density 3 this gives 1080 - 90 = 990 by 495 pixels. The size is
                // set only when a row is first inflated, and recycled rows keep it.
                int width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dipToPx(getContext(), 30);
                CommonViewHolder.getHolder(convertView).setSize(R.id.image, width, (int) (width * 0.5f));
            }
            DiscoverV4Bean.LeagueBean bean = getItem(position);
            String cover = "";
            // Only the first cover URL is used; a null bean or an empty cover list leaves the URL
            // empty.
            if (bean != null && !CheckUtil.isCollectionEmpty(bean.cover)) {
                cover = bean.cover.get(0);
            }
            String photo = bean == null ? "" : bean.photo;
            CommonViewHolder.getHolder(convertView)
                    .setText(R.id.tv_name, bean == null ? "" : bean.nick)
                    .setText(R.id.tv_title, bean == null ? "" : bean.title)
                    .setImageUrl(R.id.iv_icon, ImageUrlHelper.addSquareSuffix(photo))
                    .setTag(R.id.rel_container, bean)
                    .setOnClickListener(R.id.rel_container, this);
            ImageView imageView = (ImageView) CommonViewHolder.getHolder(convertView).getView(R.id.image);
            // The same local drawable resource fills both drawable arguments of the image call.
            ImageLoaders.displayWithRes(convertView.getContext(), R.drawable.discover_plate_item, R.drawable.discover_plate_item, ImageUrlHelper.addOriginalSuffix(cover), imageView);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_container:
                    DiscoverV4Bean.LeagueBean bean = (DiscoverV4Bean.LeagueBean) v.getTag();
                    if (bean != null) {
                        // Navigation uses the plate URL of the tapped row's bean; a row with no
                        // bean does nothing.
                        AppRouter.createIntent(v.getContext(), bean.exltPlateUrl);
                    }
                    break;
            }
        }
    }

    /**
     * Returns this so it can be chained onto construction; it only skips the first request if
     * called before initListener.
     */
    public DiscoverPlateItemFragment setPlateBean(DiscoverV4Bean plateBean) {
        this.plateBean = plateBean;
        return this;
    }

    @Override
    public void onExtraArgs(Object... args) {

    }

    @Override
    public void onClick(View v) {

    }

}
