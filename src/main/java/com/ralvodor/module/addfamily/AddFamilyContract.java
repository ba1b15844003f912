/*
 * Groups the view, API and presenter interfaces for inviting a family member: the presenter checks
 * a mobile number and calls the API, and the view is told when the invite succeeds.
 */
package com.ralvodor.module.addfamily;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.mvp_base.BaseView;

/**
 * 添加家庭成员Contract
 */

public class AddFamilyContract {

    interface FamilyInviteView extends BaseView {

        void inviteFamilyMemberSuccess();
    }


    interface FamilyInviteApi {

        void invite(String mobile, String kindergartenId, String classId, int babyId, int identityIndex, HttpCallback callback);

    }

    interface FamilyInvitePresenter {

        boolean validateMobile(String phone);

        void invite(String phone, String kindergartenId, String classId, int babyId, int identityIndex);
    }
}
