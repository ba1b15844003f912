/*
 * Collects the contracts for the member picker. Model lists the data calls a picker backend must
 * answer: kindergarten, class, employee and contact lists, plus avatar upload and group creation.
 * The two other interfaces declare no methods.
 */
package com.ralvodor.module.contact.selectgroupmember;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import java.io.Serializable;
import java.util.List;

public class SelectGroupMemberContact {

    /**
     * Extends Serializable, so any implementation can be stored as a Serializable value.
     */
    public interface Model extends Serializable {
        void fetchKindergartenList(boolean forceRefresh, ResultCallback<List> callback);

        void fetchClassList(int id, HttpCallback callback);

        void fetchClassMemberList(int kindergardenId, int checkInId,
                                  ResultCallback<List<SelectGroupMemberViewBean>> callback);

        void fetchEmployeeList(boolean forceRefresh, int kindergartenId,
                               ResultCallback<List<SelectGroupMemberViewBean>> callback);

        void fetchContactList(ResultCallback<List<ChatUser>> callback);

        /**
         * The activity passes a local image path here and feeds the URL delivered to onSuccess
         * into createGroupChat.
         */
        void fetchAvatarUrl(String avatarPath, ResultCallback<String> callback);

        void createGroupChat(List<String> ids, String avatar, HttpCallback callback);
    }

    public interface SelectionBarImpl {

    }

    public interface SelectionHandler {

    }

}
