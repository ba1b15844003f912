package com.ralvodor.notification;

import android.content.Context;

import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages start at 1. Subclasses fetch through api and report results via onDataLoaded.
 */
public abstract class BaseNotificationPresenter implements NotificationContract.Presenter {

    /**
     * A page shorter than this is taken as the last one.
     */
    protected final int pageSize = 10;
    protected Context context;
    protected NotificationContract.View view;
    protected NotificationContract.NotificationApi api;

    private int pageIndex = 1;
    protected String extra;
    protected String key;

    public BaseNotificationPresenter(Context context, NotificationContract.View view) {
        this.context = context;
        this.view = view;
        api = new NotificationApiImpl();
    }

    @Override
    public void setKeys(String key, String extra) {
        this.key = key;
        this.extra = extra;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void refresh() {
        // Resetting before the request makes the next load fetch page 1.
        pageIndex = 1;
        view.showLoading();
        requestData();
    }

    @Override
    public void loadMore() {
        requestMore();
    }

    public abstract void requestData();

    public abstract void requestMore();

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void reloadWith(String key, String extra) {
        this.key = key;
        this.extra = extra;
        refresh();
    }

    protected final void showPage(List<NotificationListBean> data, int expiredCount) {
        // Any expired notification (a count above 0) asks showList for the past footer.
        final boolean hasPast = expiredCount > 0;
        view.showList(data, hasPast);
    }

    /**
     * pageIndex advances even for a null or empty result. A null list is treated as empty.
     */
    protected final void onDataLoaded(List<NotificationListBean> data) {
        pageIndex++;
        if (data == null) {
            data = new ArrayList<>();
        }
        // The list has more pages only when a full page came back, e.g. 10 of 10. With 7 of 10 it
        // has no more.
        final boolean hasNext = !data.isEmpty() && data.size() >= pageSize;
        view.appendList(data, hasNext);
    }
}
