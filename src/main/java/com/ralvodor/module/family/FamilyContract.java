/*
 * Groups the three interfaces of the family screen: the view that the activity implements, the
 * presenter that drives requests, and the API layer that issues them. Results flow back from API
 * callbacks through the presenter to the view.
 */
package com.ralvodor.module.family;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.mvp_base.BaseView;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;

import java.util.List;

/**
 * 编辑家庭信息
 **/
public class FamilyContract {
    interface FamilyView extends BaseView {

        void setFamilyList(List<FamilyMemberItemParseBean> members);

        // 删除成功后刷新列表
        void refreshFamilyList();

        // 退出成功
        void onDeleteMySelfSucess();

    }

    interface FamilyPresenter {

        // 获取家庭信息
        void loadFamily(int babyId);

        // 跳转到成员信息
        void openMemberDetail(String memberId);

        /**
         * Removes the current user, identified by targetId, from the baby's family.
         */
        void quitFamily(String targetId, int babyId);

        // 删除家人
        void removeMember(String targetId, int babyId);
    }

    interface FamilyApi {
        // 获取家庭信息
        void fetchFamily(int babyId, HttpCallback callback);

        // 退出自己
        void exitFamily(String targetId, int babyId, HttpCallback callback);

        // 删除家人信息
        void deleteMember(String targetId, int babyId, HttpCallback callback);
    }
}
