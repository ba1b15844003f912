/*
 * Sits between the activity and StoryListRemoteApi: requestStories sends the page request and
 * turns each reply into view calls, and formatDate builds the day labels the activity groups
 * stories by. Every reply first stops the loading indicators, then parses the JSON and picks the
 * empty view, the list or retry.
 */
package com.ralvodor.module.dailystory.storylist;

import android.content.Context;

import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.util.DateTimeUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StoryListPresenterImpl implements StoryListContract.StoryListPresenter {

    private StoryListContract.StoryListView view;
    private Context context;
    private StoryListContract.StoryApi api;

    public StoryListPresenterImpl(Context context, StoryListContract.StoryListView view) {
        this.context = context;
        this.view = view;
        api = new StoryListRemoteApi();
    }

    @Override
    public void requestStories(final int page, int pageSize, int storyType) {
        api.loadStoryList(page, pageSize, storyType, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                view.stopLoadingView();
                DailyStoryListBean bean = GsonUtil.fromJson(content, DailyStoryListBean.class);
                // errcode 0 means success; any other code shows the server's errmsg as a toast and
                // offers retry.
                if (bean.errcode == 0) {
                    // Only an empty first page shows the empty view; an empty later page still
                    // goes to showStoryList, which then sets the list's no-content state.
                    if (page == 1 && ListUtil.isEmpty(bean.data)) {
                        view.showEmptyView();
                    } else {
                        view.showStoryList(bean.data);
                    }
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                    view.setReTryView();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.stopLoadingView();
                view.setReTryView();
            }
        });
    }

    @Override
    public String formatDate(long startTime) {
        SimpleDateFormat ft = new SimpleDateFormat("MM月dd日");
        String today = DateTimeUtils.formatDate(new Date(System.currentTimeMillis()));
        String storyTime = DateTimeUtils.formatDate(new Date(startTime));

        // Both times are compared as DateTimeUtils day strings, so any time on the current day
        // returns 今日; other days return month and day, two digits each, followed by 月 and 日.
        if (storyTime.equals(today)) {
            return "今日";
        } else {
            return ft.format(new Date(startTime));
        }
    }
}
