package com.ralvodor.notification;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.windin.notification.R;

/**
 * Builds the list requests with caching disabled so every page comes from the server.
 */
public class NotificationApiImpl implements NotificationContract.NotificationApi {

    @Override
    public void requestParentList(String id, int templateType, int noAckFlag, int pageNo, int pageSize, boolean isStudent, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        if (id != null) {
            params.addParam("id", id);
        }
        // -1 means no template filter, and the parameter is left out.
        if (templateType != -1) {
            params.addParam("templateType", templateType);
        }
        params.addParam("noAckFlag", noAckFlag);
        params.addParam("pageNo", pageNo);
        params.addParam("pageSize", pageSize);
        // timeFlag is 3 for students and 2 otherwise, in both requests.
        if (isStudent) {
            params.addParam("timeFlag", 3);
        } else {
            params.addParam("timeFlag", 2);
        }
        ApiClient.getInstance().getApi3(R.string.notify_parent_list, params, callback);
    }

    @Override
    public void requestTeacherList(String id, int ad, String kid, String classId, boolean isQuerySchool, boolean showMe,
                                   boolean isStudent, int noAckFlag, int pageNo, int pageSize,
                                   HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("ad", ad);
        params.addParam("kid", kid);
        // classId is sent only for a class query. The school-wide query ignores it.
        if (isQuerySchool) {
            params.addParam("isInnerNotify", 1);
        } else {
            params.addParam("isInnerNotify", 0);
            if (classId != null) {
                params.addParam("classId", classId);
            }
        }
        params.addParam("isMine", showMe ? 1 : 0);
        if (isStudent) {
            params.addParam("timeFlag", 3);
        } else {
            params.addParam("timeFlag", 2);
        }
        if (id != null) {
            params.addParam("id", id);
        }
        params.addParam("noAckFlag", noAckFlag);
        params.addParam("pageNo", pageNo);
        params.addParam("pageSize", pageSize);
        ApiClient.getInstance().getApi3(R.string.notify_teacher_list, params, callback);
    }

}
