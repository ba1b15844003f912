/*
 * Declares the view, presenter and model roles of the class-info screen, so that
 * ClassInfoActivity, ClassInfoPresenterImpl and a model from injectModel talk only through these
 * interfaces.
 */
package com.ralvodor.module.contact.classinfo;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.bean.BabyInfoBean;

import java.util.List;

public class ClassInfoContract {
    public interface ClassInfoView{
        void showClassInfo(String photo, String name, int babyCount, int parentCount);
        void showBabyList(List<BabyInfoBean.InfoBean> beans);
        void showFailed();
    }
    
    public interface ClassInfoPresenter{
        void loadData();
        int getClassId();
        int getKindergartenId();
    }
    
    public interface ClassInfoModel{
        void loadBabyList(int kid, int classId, HttpCallback callback);
    }
}
