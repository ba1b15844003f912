/*
 * Declares the three roles of the employee list screen. The model sends staff requests and reports
 * back through EmptyHttpCallback, the presenter turns view actions into model calls, and the view
 * receives the loading, empty, retry, list and dialog states that result.
 */
package com.ralvodor.module.contact.employeelist;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;

import java.util.List;

public class EmployeeListContract {

    interface EmployeeModel {
        void loadStaff(boolean cache, int kid, EmptyHttpCallback callback);

        /**
         * changeType selects whether postId or classIds is applied. The model sends only the one
         * that matches and ignores the other argument.
         */
        void updateStaff(int kid, long targetId, int changeType, int postId, String classIds, EmptyHttpCallback callback);

        void deleteStaff(int kid, long targetId, EmptyHttpCallback callback);
    }

    interface EmployeeView {
        void showLoadingView();

        void hideLoadingView();

        void showRetryView();

        void showEmployeeList(List<EmployeeListBean.EmployeeItemBean> employeeList);

        void showEmptyView();

        void showProgressDialog(String tip);

        void hideProgressDialog();

        void setClassList(List<EmployeeListBean.ClassBean> classes);

        void onUpdateInfoSucess(int type);

        void onDeleteTeacherSucess();

        void showBottomDialog(EmployeeListBean.EmployeeItemBean bean);
    }

    interface EmployeePresenter {
        void loadEmployees(int kindergartenId);

        void deleteEmployee(int kid, long targetId);

        void updateEmployee(int kid, long targetId, int changeType, int postId, String classIds);
    }

}
