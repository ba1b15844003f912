/*
 * Shows a paged list of parent notifications inside a ClassGuideFragmentAty host, optionally
 * limited to homework. newInstance stores the homework flag in the arguments, and initList reads
 * it back before starting the first refresh through the presenter built in createPresenter. That
 * presenter's requestData loads the first page, passes the unacknowledged count to the host
 * activity, and hands the list and expired count to showPage. requestMore fetches a later page
 * anchored on the last loaded item's id and appends it through onDataLoaded, while item clicks
 * only record analytics events.
 */
package com.ralvodor.module.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.notification.BaseNotificationPresenter;
import com.ralvodor.notification.NotificationBaseFragment;
import com.ralvodor.notification.NotificationListAdapter;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;
import com.ralvodor.sharelibrary.bean.notification.NotificationParentBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;

import java.util.HashMap;
import java.util.List;

public class NotificationFragment extends NotificationBaseFragment {
    private final static String POSITION_ARG_KEY = "INTENT_POSITION";
    private final static String HOMEWORK_ARG_KEY = "ARGS_HOMEWORK";

    /**
     * Set only when the hosting context is a ClassGuideFragmentAty, and used by the first-page
     * success path to report the unacknowledged count.
     */
    ClassGuideFragmentAty classGuideActivity;
    /**
     * Read from the arguments in initList before the first refresh; both presenter requests read
     * it when they run, so the first page and later pages use the same filter.
     */
    boolean showHomework;
    private ViewGroup containerView;
    private View placeholderView;

    /**
     * Carries both values in the argument Bundle, where they survive the framework recreating the
     * fragment.
     */
    public static NotificationFragment newInstance(boolean showHomework, int position) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putBoolean(HOMEWORK_ARG_KEY, showHomework);
        args.putInt(POSITION_ARG_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context instanceof ClassGuideFragmentAty) {
            classGuideActivity = (ClassGuideFragmentAty) context;
        }
    }

    @Override
    protected View createListView(LayoutInflater inflater) {
        containerView = (ViewGroup) super.createListView(inflater);
        Context context = getContext();
        placeholderView = new View(context);
        // Adds 50 dp of bottom padding, converted to pixels for the current density, to the list
        // built by the base class.
        listView.setPadding(0, 0, 0, DisplayUtil.dipToPx(context, 50.0F));
        return containerView;
    }

    @Override
    public void initList() {
        super.initList();
        setLifeCallback((PageTracker) null);
        // Defaults to false when no arguments were set.
        showHomework = getArguments() != null && getArguments().getBoolean(HOMEWORK_ARG_KEY);

        // Must come after the flag is read above, because requestData passes
        // getRequestType(showHomework) in the first request.
        presenter.onRefresh();
    }

    @Override
    public NotificationListAdapter createAdapter(Context context) {
        return new NotificationListAdapter(context, true) {
            @Override
            protected void onItemClick(NotificationListBean result) {
                // Each click records two events: a generic detail event, then a list event that
                // carries the notification id under notify_id.
                AnalyticsTracker.trackEvent(context, R.string.event_parent_notification_detail);
                HashMap<String, String> map = new HashMap<>();
                map.put("notify_id", result.id);
                AnalyticsTracker.trackEvent(context, R.string.event_list_notification, map);
            }
        };
    }

    @Override
    public BaseNotificationPresenter createPresenter() {
        return new BaseNotificationPresenter(getContext(), this) {
            @Override
            public void requestData() {
                // The first-page request sends no anchor id and false as its boolean argument,
                // while requestMore sends an anchor and true.
                api.requestParentList(null, getRequestType(showHomework), 1, getPageIndex(), 10, false, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int status, String response) {
                        NotificationParentBean data = (NotificationParentBean) GsonUtil.fromJsonSafe(response, NotificationParentBean.class);
                        // A null parse result or an unsuccessful status both go to onFailure,
                        // which shows the load-fail view.
                        if (data != null && data.isSuccess()) {
                            // A successful response with no data body still calls showPage, with a
                            // null list and -1, rather than showing the load-fail view.
                            if (data.data != null) {
                                classGuideActivity.refreshNotificationAckNum(data.data.noAckNum);
                                showPage(data.data.list, data.data.expiredCount);
                            } else {
                                showPage(null, -1);
                            }
                        } else {
                            onFailure(0, new Throwable());
                        }
                    }

                    @Override
                    public void onFailure(int type, Throwable error) {
                        view.showLoadFail();
                    }
                });
            }

            @Override
            public void requestMore() {
                // The paging anchor is the id of the last item already shown, sent only from page
                // 2 onward; for example, on page 3 with 20 items loaded, the id of item 19 is
                // sent. On page 1, or when the adapter returns no list, the anchor stays null.
                List<NotificationListBean> items = NotificationFragment.this.adapter.getItems();
                String lastItemId = null;
                if (getPageIndex() > 1 && items != null) {
                    NotificationListBean last = items.get(items.size() - 1);
                    lastItemId = last == null ? null : last.id;
                }

                api.requestParentList(lastItemId, getRequestType(showHomework), 1, getPageIndex(), 10, true, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int status, String response) {
                        NotificationParentBean data = (NotificationParentBean) GsonUtil.fromJsonSafe(response, NotificationParentBean.class);
                        if (data != null && data.isSuccess()) {
                            // Only successful responses are appended, and a null data body passes
                            // null to onDataLoaded.
                            onDataLoaded(data.data == null ? null : data.data.list);
                        }
                    }
                });
            }
        };
    }

    /**
     * Maps the homework flag to the type code used in both requests: true gives 9 and false gives
     * -1.
     */
    private int getRequestType(boolean showHomework) {
        return showHomework ? 9 : -1;
    }

}
