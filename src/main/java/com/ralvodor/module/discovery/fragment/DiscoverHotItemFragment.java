/*
 * Shows the hot-topic feed: a pull-to-refresh list with a row of entrance buttons in its header
 * and items loaded page by page by HotTopicPresenter using a PlateListLoader. Each page arrives in
 * onHotItemsLoaded. It rebuilds the entrances, clears the adapter on a refresh and appends the
 * page with blank items inserted, so that ad slots land at combined positions 5, 10 and 15 across
 * pages. adParam carries the number of inserted slots and of appended feed items from one page to
 * the next. The last page received is cached and replayed when the view is rebuilt.
 */
package com.ralvodor.module.discovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.DiscoverV4Bean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.discovery.adapter.HotItemAdapter;
import com.ralvodor.module.discovery.bean.DiscoverHotItemParseBean;
import com.ralvodor.module.discovery.data.PlateListLoader;
import com.ralvodor.module.discovery.inter.HotTopicCallbacks;
import com.ralvodor.module.discovery.presenter.HotTopicPresenter;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.timeline.bean.AdParamBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import ads.AdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * 发现--热点界面
 */
public class DiscoverHotItemFragment extends BaseListFragment<RefreshLayout> implements HotTopicCallbacks.HotTopicDataCallback {
    private static final String TAG = "DiscoveryHomeFragment";

    private Context context;
    private View headerView;
    private HotItemAdapter mHotItemAdapter;
    /**
     * Spans pages: bcIndex counts inserted ad slots, bcOffset counts appended feed items, and
     * bcIndexList holds the 1-based target positions; all are reset on each refresh.
     */
    private AdParamBean adParam = new AdParamBean();
    private LinearLayout headerContainer;
    /**
     * Last page received; initListener replays it instead of loading when it is set.
     */
    private DiscoverHotItemParseBean parseBean;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_discovery_home, container, false);
    }

    @Override
    public void onExtraArgs(Object... extras) {
    }

    @Override
    protected void initView() {
        context = getContext();
        // These view fields are not declared here but inherited; list is the RefreshLayout used
        // throughout.
        list = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptyView);
        container = rootView.findViewById(R.id.loadingView);
        failView = rootView.findViewById(R.id.failView);

        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(true);

        initHeader();

    }

    private void initHeader() {
//头部
        headerView = View.inflate(context, R.layout.activity_discovery_home_header_v4, null);
        headerContainer = headerView.findViewById(R.id.lin_container);
        // The header is added once here, and onHotItemsLoaded fills its container.
        list.addHeaderView(headerView);
    }

    private void addEntranceItem(LinearLayout headerContainer, final DiscoverV4Bean.EntranceBean entranceBean) {
        View itemView = CommonViewHolder.getHolder(View.inflate(getContext(), R.layout.activity_discovery_visitruyuan, null))
                .setImageUrl(R.id.img_icon, entranceBean.icon)
                .setText(R.id.tv_name, entranceBean.name)
                .setOnClickListener(R.id.rel_container, new EntranceClickListener(entranceBean))
                .getItemView();
        // Width 0 with weight 1 splits the header row equally, so four entrances get a quarter
        // each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        headerContainer.addView(itemView, params);
    }

    public class EntranceClickListener implements View.OnClickListener {

        public final DiscoverV4Bean.EntranceBean entrance;

        public EntranceClickListener(DiscoverV4Bean.EntranceBean entranceBean) {
            this.entrance = entranceBean;
        }

        @Override
        public void onClick(View v) {
            // Null entrances and rapid repeat clicks are ignored.
            if (entrance == null || CheckUtil.isRapidClick()) {
                return;
            }
            Context context = v.getContext();
            // 1001 opens one of two screens depending on login, 1002 to 1005 open the entrance url
            // through AppRouter, and any other id does nothing.
            switch (entrance.id) {
                case 1001:
                    Intent intent = new Intent();
                    if (LoginChecker.isLoggedIn()) {
                        intent.setClass(context, HabitBabySelectActivity.class);
                    } else {
                        intent.setClass(context, MyLessonActivity.class);
                    }
                    ActivityNavigator.startIntent(context, intent);
                    break;
                case 1002:
                    AppRouter.createIntent(context, entrance.url);
                    break;
                case 1003:
                    AppRouter.createIntent(context, entrance.url);
                    break;
                case 1004:
                    AppRouter.createIntent(context, entrance.url);
                    break;
                case 1005:
                    AppRouter.createIntent(context, entrance.url);
                    break;
            }

        }
    }


    @Override
    protected void initData() {
        // presenter is assigned in initListener, and this field is read only when a refresh or
        // load-more fires; refresh loads with true, load-more with false.
        list.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadPage(true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadPage(false);
            }
        });
    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
        // The presenter also handles item clicks, so it is created before the adapter.
        presenter = new HotTopicPresenter(this, new PlateListLoader());
        mHotItemAdapter = new HotItemAdapter(context, getActivity());
        mHotItemAdapter.setItemClickListener(presenter);
        list.setAdapter(mHotItemAdapter);
        // A cached page is replayed with refresh false, so adParam is not reset first.
        if (parseBean != null) {
            showLoading(false);
            onHotItemsLoaded(parseBean, false);
        } else {
            showLoading(true);
            // The first load runs as a refresh, which resets the ad slot counters.
            presenter.loadPage(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLoader.destroyAd();
    }

    @Override
    public void showLoading(boolean loading) {
        super.showLoading(loading);
        // Both indicators stop on every call, including showLoading(true).
        list.stopRefresh();
        list.stopLoadMore();
    }

    private HotTopicPresenter presenter;

    @Override
    public void onHotItemsLoaded(DiscoverHotItemParseBean parseBean, boolean refresh) {
        // Cached before any checks, so a null page also clears the cache.
        this.parseBean = parseBean;
        showLoading(false);
        // Entrances are rebuilt only when the page has some; an empty or missing list keeps the
        // current buttons.
        if (parseBean != null && !CheckUtil.isCollectionEmpty(parseBean.entrance)) {
            headerContainer.removeAllViews();
            for (DiscoverV4Bean.EntranceBean entrance : parseBean.entrance) {
                addEntranceItem(headerContainer, entrance);
            }
        }
        if (parseBean != null) {
            int size = CheckUtil.sizeOfCollection(parseBean.main);
            // A refresh restarts counting from the top and clears the adapter before this page is
            // appended.
            if (refresh) {
                adParam.bcIndex = 0;
                adParam.bcOffset = 0;
                //固定五条信息流 插入广告位
                adParam.bcIndexList = Arrays.asList(5, 10, 15);
                mHotItemAdapter.clearItems();
            }

            int bc = adParam.bcIndex;
            int offset = adParam.bcOffset;

            // An empty page appends nothing and keeps bc, and below it marks the list as having no
            // more data.
            if (size > 0) {
                //检测是否到了第【5,10,15】个广告位。
                List<TopicListParseBean.Main> list = new ArrayList<>();
                // A fresh copy is made per page; the bc < idSize check, not this copy, limits the
                // total to three slots.
                List<Integer> ids = new ArrayList<>(adParam.bcIndexList);
                int idSize = ids.size();
                for (int i = 0; i < size; i++) {
                    // p is the 1-based position this item would take in the whole feed, counting
                    // slots already inserted. For a first page of 10, i=4 gives p=5, so a slot
                    // goes in before that item; i=8 then gives 8+1+1=10 for the second slot.
                    Integer p = i + 1 + bc + offset;
                    if (bc < idSize && ids.contains(p)) {
                        // p is an Integer, so this removes the value, not the element at that
                        // index.
                        ids.remove(p);
                        //添加广告位。
                        list.add(new TopicListParseBean.Main());
                        AppLog.logInfo(String.format("bc=%s/%s, data=%s/%s, target=%s", bc, idSize, i, size, p));
                        bc++;
                    }
                    list.add(parseBean.main.get(i));
                }
                mHotItemAdapter.appendItems(list);
            }
            adParam.bcIndex = bc;
            // The offset grows by the page size, since bc already counts the inserted ads. For
            // example, after a first page of 10 with bc=2, the offset is 0+10=10.
            adParam.bcOffset = adParam.bcOffset + size;
            mHotItemAdapter.notifyDataSetChanged();
            // An empty page turns off further loading.
            list.setNoMoreData(size == 0);
        }
    }

    private void reloadData() {
    }
}
