/*
 * Abstract list fragment for notification screens that acts as the view side of
 * NotificationContract. onCreate hooks up the tracking sender and the event bus. onCreateView
 * inflates the pull-to-refresh list and the past footer, then initList asks the subclass for a
 * presenter and an adapter. The presenter drives the screen through showList, appendList,
 * showLoading, showLoadFail and showPastButton, and pull-to-refresh, pull-up loading, the footer
 * button and RefreshNotificationEvent all call back into it. Start, resume, pause, stop,
 * save-state and destroy are forwarded to the PageTracker when one is set.
 */
package com.ralvodor.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.sharelibrary.event.RefreshNotificationEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.tracker.worker.TrackableFragment;
import com.ralvodor.util.AppLog;
import com.windin.notification.R;

import java.util.List;

public abstract class NotificationBaseFragment<T> extends Fragment implements NotificationContract.View, TrackableFragment {

    /**
     * Null until setLifeCallback runs; every use checks for null, so the fragment also works
     * without tracking.
     */
    PageTracker tracker;

    protected CusRelativeLayout container;
    protected RefreshListView listView;
    protected NotificationContract.Presenter presenter;
    protected NotificationListAdapter adapter;

    private View footerView;
    private View pastView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the tracker already exists when onCreateView reports the fragment as
        // created.
        setLifeCallback(TrackManager.getInstance().getSender());
        // Registered here and unregistered only in onDestroy, so events can arrive before the view
        // exists or after it is gone.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createListView(inflater);

        // initList must follow createListView because it uses listView and container.
        initList();

        if (tracker != null) {
            tracker.onFragmentCreated(this, savedInstanceState);
        }

        return view;
    }

    protected View createListView(LayoutInflater inflater) {
        // Inflated without a parent; the container argument of onCreateView is not used.
        View view = inflater.inflate(R.layout.bm_notification_fragment_list, null);

        container = (CusRelativeLayout) view.findViewById(R.id.container);
        listView = container.refreshListView;

        listView.setPullRefreshEnable(true);
        // Pull-up loading starts off; appendList turns it on when the presenter says more can
        // load.
        listView.setPullLoadEnable(false);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        });

        // The footer is built once and then added or removed by showFooter and hideFooter rather
        // than inflated again.
        footerView = inflater.inflate(R.layout.bm_notification_layout_footer_past, null);
        pastView = footerView.findViewById(R.id.tv_past);
        pastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself while loading so it cannot be tapped twice; showPastButton
                // makes it visible again.
                pastView.setVisibility(View.INVISIBLE);
                presenter.loadMore();
            }
        });
        return view;
    }

    // You can override this to init list.
    public void initList() {
        presenter = createPresenter();

        adapter = createAdapter(getContext());
        listView.setAdapter(adapter);

        container.showListView();
    }

    // Subclasses provide the presenter.
    public abstract BaseNotificationPresenter createPresenter();

    // Subclasses provide the adapter.
    public abstract NotificationListAdapter createAdapter(Context context);

    // You can override this to handle event.
    public void onEvent(RefreshNotificationEvent event) {
        AppLog.logError("Refresh notification list by event bus");
        presenter.refresh();
    }

    public void setPresenterExtra(String message) {
        presenter.setExtra(message);
    }

    @Override
    public void showList(List list, boolean hasPast) {
        // A null or empty list shows the empty text instead of the list and leaves the footer as
        // it was.
        if (list == null || list.isEmpty()) {
            container.showEmptyText(getString(R.string.bm_notification_list_empty));
            listView.stopRefresh();
        } else {
            // With no adapter the items are dropped, but the footer handling and scrolling below
            // still run.
            if (adapter != null) {
                container.showListView();
                adapter.setItems(list);
                listView.stopRefresh();
            }
            if(hasPast){
                showFooter();
            }else{
                hideFooter();
            }
            listView.scrollTo(0, 0);
            // Showing a fresh list disables pull-up loading; only appendList turns it back on.
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void appendList(List datas, boolean canLoadMore) {
        if (adapter != null) {
            adapter.addAll(datas);
        }
        // Appended pages remove the past footer, so further loading goes through pull-up instead
        // of the button.
        hideFooter();
        listView.setPullLoadEnable(canLoadMore);
    }

    @Override
    public void showLoading() {
        listView.setPullLoadEnable(false);
    }

    @Override
    public void showLoadFail() {
        if (container != null) {
            container.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
                @Override
                public boolean handlesRetry() {
                    // Decides by whether the adapter already holds at least one item; a null
                    // adapter or a null item list counts as none.
                    return adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty();
                }

                @Override
                public void onRetryClicked() {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }

                @Override
                public void onFailShown() {

                }
            });
        }
    }

    @Override
    public void showPastButton() {
        // Pairs with the footer click, which hid the button before asking for more.
        pastView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);

        if (tracker != null) {
            tracker.onFragmentDestroyed(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tracker != null) {
            tracker.onFragmentStopped(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tracker != null) {
            tracker.onFragmentPaused(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tracker != null) {
            tracker.onFragmentStarted(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tracker != null) {
            tracker.onFragmentResumed(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tracker != null) {
            tracker.onFragmentSaveInstanceState(this , outState);
        }
    }

    @Nullable
    @Override
    public PageTracker getLifeCallback() {
        return tracker;
    }

    @Override
    public void setLifeCallback(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public String getPageName() {
        // Uses the simple name of the concrete subclass, so each subclass is reported under its
        // own name.
        return getClass().getSimpleName();
    }

    private void hideFooter() {
        listView.removeFooterView(footerView);
    }

    private void showFooter() {
        // Removing the footer first keeps it from being added twice when showList runs again with
        // hasPast.
        hideFooter();
        pastView.setVisibility(View.VISIBLE);
        listView.addFooterView(footerView);
        listView.getListViewFooter().hideRelContent();
    }
}
