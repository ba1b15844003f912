/*
 * Groups the three roles in the monitor-center check: the view that shows or hides the row, the
 * presenter that loads the state, and the requester that makes the HTTP call.
 */
package com.ralvodor.module.contact.kindergartenmanagement;

import com.ralvodor.http.HttpCallback;

public class KindergartenManagementContract {

    interface MonitorCenterView {
        /**
         * 设置监控中心 显示或隐藏
         */
        void setMonitorCenterVisibility(boolean visibility);
    }

    interface MonitorStatePresenter {
        /**
         * 获取监控状态
         */
        void loadMonitorState(int kindergartenid);
    }

    interface AuditStateRequester {

        /**
         * 获取监控状态
         */
        void loadAuditState(int kindergartenid, HttpCallback callback);
    }
}
