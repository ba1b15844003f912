package com.ralvodor.notification;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;

import java.util.List;

/**
 * Contract between notification presenters, views and the list API.
 */
public interface NotificationContract {

    String SELF_TYPE = "SELF_NOTIFICATION";
    String MANAGER_TYPE = "MANAGER_NOTIFICATION";
    /**
     * Compared as a literal value, so it must match exactly.
     */
    String TEACHER_CLASS_TYPE = "老师班";

    interface Presenter {
        void setKeys(String key, String extra);

        void setExtra(String extra);

        void reloadWith(String key, String extra);

        void onRefresh();

        String getKey();

        String getExtra();

        void refresh();

        void loadMore();
    }

    interface NotificationApi {
        void requestParentList(String id, int templateType, int noAckFlag, int pageNo, int pageSize, boolean isStudent, HttpCallback callback);

        void requestTeacherList(String id, int ad, String kid, String classId, boolean isQuery, boolean containSelf, boolean isStudent, int noAckFlag, int pageNo, int pageSize, HttpCallback callback);
    }

    interface View {
        /**
         * showList replaces the list. appendList adds a page to it.
         */
        void showList(List<NotificationListBean> items, boolean hasPast);

        void appendList(List<NotificationListBean> items, boolean hasNext);

        void showLoading();

        void showLoadFail();

        void showPastButton();
    }
}
