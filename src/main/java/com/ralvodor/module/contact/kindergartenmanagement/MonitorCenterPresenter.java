/*
 * Connects the management screen to the audit-state request. It always uses an
 * HttpAuditStateRequester, parses the JSON reply and reports the result through the view's
 * setMonitorCenterVisibility.
 */
package com.ralvodor.module.contact.kindergartenmanagement;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.messagemonitor.MonitorStateBean;
import com.ralvodor.util.GsonUtil;

public class MonitorCenterPresenter implements KindergartenManagementContract.MonitorStatePresenter {

    private KindergartenManagementContract.MonitorCenterView view;
    private KindergartenManagementContract.AuditStateRequester requester;

    public MonitorCenterPresenter(KindergartenManagementContract.MonitorCenterView view) {
        this.view = view;
        this.requester = new HttpAuditStateRequester();
    }

    @Override
    public void loadMonitorState(int kindergartenid) {
        this.requester.loadAuditState(kindergartenid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, String response) {
                MonitorStateBean obj = GsonUtil.fromJson(response, MonitorStateBean.class);
                // The view changes only for a non-null bean with errcode 0. For example, auditOpen
                // 1 shows the row and any other value, such as 0, hides it. A null parse result or
                // a nonzero errcode leaves the row unchanged.
                if (obj != null && obj.errcode == 0) {
                    view.setMonitorCenterVisibility(obj.auditOpen == 1);
                }
            }

            // Failures do nothing, so the row keeps its current visibility.
            @Override
            public void onFailure(int status, Throwable error) {
            }
        });
    }
}
