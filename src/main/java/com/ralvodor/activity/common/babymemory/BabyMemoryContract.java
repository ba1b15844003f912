/*
 * Declares the three roles of the baby memory screen. The presenter asks the model for a page of
 * memories, builds the list from the response and drives the view's list, header, empty and
 * pull-to-load states. DELETE_KEY names the stored flag that the presenter reads at construction
 * and clears after handling it.
 */
package com.ralvodor.activity.common.babymemory;

import com.ralvodor.adapter.BabyMemoryAdapter;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.TokenEvent;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.LifeListParseBean;

import java.util.ArrayList;

public class BabyMemoryContract {

    public static final String DELETE_KEY = "BabyMemoryDelete";

    public interface BabyMemoryView {
        void adjustHeaderView();

        void showBabyInfo(LifeListParseBean bean);

        void refreshList(LifeListParseBean bean, ArrayList<BabyMemoryBean> datas);

        void stopRefresh();

        void showEmptyView(boolean isShow);


        void resetEmptyView();

        void setPullLoadEnable(boolean isPullRefresh);

        void updateList(ArrayList<BabyMemoryBean> datas);

        /**
         * 更新adaterbean
         **/
        void updateAdaterBean(LifeListParseBean babyInfo);

        /**
         * 停止加载更多
         **/
        void stopLoadMore();

        /**
         * 无数据处理
         **/
        boolean setNoMoreDataStatus();


        /**
         * 是否需要加载更多,(仅在实际无数据,解析异常情况下)
         */
        void judgeLoadMore();

        /**
         * The presenter calls this after each successful response: (false, false) when the list is
         * empty, (false, true) when no more data came back, and (true, true) otherwise.
         */
        void setPullLoadEnable(boolean isPullRefresh, boolean enable);
    }

    public interface BabyMemoryModel {
        void requestList(RequestParam requestParam, HttpCallback httpCallback);

        void requestInfo(RequestParam requestParam, HttpCallback httpCallback);
    }

    public interface BabyMemoryPresenter {
        /**
         * 创建adater
         */
        BabyMemoryAdapter createAdapter(String babyId);

        boolean isListEmpty();

        LifeListParseBean getBabyInfo();

        void clearDeleteFlag(boolean deleteFlag);

        /**
         * hasLoading is passed to the request's activity setting. loadMore makes the callback
         * clear the list before it adds the next response.
         */
        void requestData(boolean hasLoading, boolean loadMore);

        void resetLastTime();

        void setInfoType(String babyId);

        boolean isAllBabies();

        void onBabyInfoChanged(BabyBeanEvent babyBeanEvent);

        void onEvent(TokenEvent tokenEvent);
    }
}
