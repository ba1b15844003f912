/*
 * Connects the class-info view to its model. It keeps the kindergarten and class ids, asks the
 * model for the baby list on each loadData, parses the reply, and pushes the class header and then
 * the baby list to the view, or reports a failure.
 */
package com.ralvodor.module.contact.classinfo;

import android.content.Context;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.BabyInfoBean;
import com.ralvodor.util.GsonUtil;

public class ClassInfoPresenterImpl implements ClassInfoContract.ClassInfoPresenter {
    private Context context;
    private ClassInfoContract.ClassInfoView view;
    private ClassInfoContract.ClassInfoModel model;

    private int classId;
    private int kindergartenId;

    public ClassInfoPresenterImpl(Context context, ClassInfoContract.ClassInfoView view,
                                  ClassInfoContract.ClassInfoModel model, int kindergartenId ,int classId) {
        this.kindergartenId = kindergartenId;
        this.classId = classId;
        this.context = context;
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadData() {
        model.loadBabyList(kindergartenId, classId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // An unparseable reply is treated like a network failure, so the view shows its
                // retry state.
                BabyInfoBean info = (BabyInfoBean) GsonUtil.fromJsonSafe(response, BabyInfoBean.class);
                if (info == null) {
                    view.showFailed();
                    return;
                }
                BabyInfoBean.ClassInfoBean classInfo = info.classInfo;
                // The header is filled before the list, and both are driven from the same parsed
                // reply.
                view.showClassInfo(classInfo.photo, classInfo.name, classInfo.babyCount, classInfo.parentCount);
                view.showBabyList(info.info);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.showFailed();
            }
        });
    }

    @Override
    public int getClassId() {
        return classId;
    }

    @Override
    public int getKindergartenId() {
        return kindergartenId;
    }
}
