/*
 * Mediates between the employee view and the EmployeeModelImpl it creates itself. Each action
 * calls the model, parses the JSON reply with GsonUtil and drives the view from the result. Every
 * callback first hides the loading view or progress dialog, on success and failure alike. A reply
 * that parses to null is dropped silently, a non-zero errcode shows errmsg as a toast, and only
 * errcode 0 reaches the view's success path.
 */
package com.ralvodor.module.contact.employeelist;

import android.content.Context;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.helper.ProgressDialogHelper;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.List;

public class EmployeePresenterImpl implements EmployeeListContract.EmployeePresenter {

    private EmployeeListContract.EmployeeModel model;
    private EmployeeListContract.EmployeeView view;
    private Context context;

    public EmployeePresenterImpl(Context context, EmployeeListContract.EmployeeView view) {
        this.context = context;
        this.view = view;
        model = new EmployeeModelImpl();
    }

    @Override
    public void loadEmployees(int kindergartenId) {
        model.loadStaff(true, kindergartenId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                view.hideLoadingView();
                EmployeeListBean bean = GsonUtil.fromJson(content, EmployeeListBean.class);
                if (bean == null || bean.errcode != 0) {
                    if (bean != null) {
                        ToastUtils.showBottomToast(bean.errmsg);
                    }
                    return;
                }
                List<EmployeeListBean.EmployeeItemBean> employeeList = bean.staff;
                // On a successful reply the class list reaches the view before the employees,
                // whether or not staff is empty.
                view.setClassList(bean.classes);
                // A null or zero-length staff list shows the empty view instead of the list.
                if (employeeList == null || employeeList.size() <= 0) {
                    view.showEmptyView();
                } else {
                    view.showEmployeeList(employeeList);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.hideLoadingView();
                // A transport failure offers a retry. A server errcode only shows a toast and
                // shows neither the retry view nor the empty view.
                view.showRetryView();
            }
        });
    }

    @Override
    public void updateEmployee(int kid, long targetId, final int changeType, int postId, String classIds) {
        view.showProgressDialog(context.getString(R.string.bm_contact_update_tip));
        model.updateStaff(kid, targetId, changeType, postId, classIds, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                view.hideProgressDialog();
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (bean == null || bean.errcode != 0) {
                    if (bean != null) {
                        ToastUtils.showBottomToast(bean.errmsg);
                    }
                    return;
                }
                view.onUpdateInfoSucess(changeType);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.hideProgressDialog();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void deleteEmployee(int kid, long targetId) {
        ProgressDialogHelper.show(context, context.getString(R.string.bm_contact_delete_progress_tip));
        model.deleteStaff(kid, targetId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                view.hideProgressDialog();
                BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                if (bean == null || bean.errcode != 0) {
                    if (bean != null) {
                        ToastUtils.showBottomToast(bean.errmsg);
                    }
                    return;
                }
                view.onDeleteTeacherSucess();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.hideProgressDialog();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

}
