/*
 * Groups the model, view and presenter interfaces of the baby info screen. The model sends
 * parent-list requests to an HttpCallback, the presenter loads by class, kindergarten and baby id,
 * and the view shows a BabyParentBean or a failure.
 */
package com.ralvodor.parent.newparent.babyinfo.contract;

import com.ralvodor.bean.BabyParentBean;
import com.ralvodor.http.HttpCallback;

public class BabyInfoContract {

    public interface ParentListModel {
        void loadParents(boolean loadCache, String classId, String kid, int babyId, HttpCallback listener);
        void loadParentsSilently(boolean loadCache, String cid, String kid, int babyId, HttpCallback listener);
    }

    public interface BabyInfoView {
        void showContent(BabyParentBean parentBean);
        void showFailed();
    }

    public interface BabyInfoPresenter{
        void loadParents(String classId, String kid, int babyId);
        void reloadParents(String classId, String kid, int babyId);
        void detach();
    }

}
