/*
 * Turns the session's static check-in lists into home-screen items and fetches the member's own
 * info. Items are rebuilt on every call from whatever SessionState holds at that moment, and a
 * null list gives an empty result. Class items without a name, and baby items without a name in
 * distinct mode, are logged and left out.
 */
package com.ralvodor.v3.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import mvp.Model;

public class UserHomeModel implements Model {
    /**
     * With isDistinctByBaby false, every check-in becomes an item. With true, only the first
     * check-in per positive baby id is kept: baby ids 3, 3, 0, 5 give items for 3 and 5.
     */
    public List<UserHomeItemBean> getBabyHomeItems(boolean isDistinctByBaby) {
        List<UserHomeItemBean> result = new ArrayList<>();
        SparseArray<CheckinClassBean> map = new SparseArray<>();
        if (SessionState.checkinHistory != null) {
            for (CheckinClassBean cb : SessionState.checkinHistory) {
                int babyId = cb.getBabyId();
                if (!isDistinctByBaby) {
                    UserHomeItemBean bb = new UserHomeItemBean();
                    bb.checkinClassBean = cb;
                    bb.text = cb.babyName;
                    result.add(bb);
                } else if (babyId > 0) {
                    if (map.get(babyId) == null) {
                        if (TextUtils.isEmpty(cb.babyName)) {
                            AppLog.logError("宝宝姓名为空，" + cb);
                        } else {
                            UserHomeItemBean bb = new UserHomeItemBean();
                            bb.checkinClassBean = cb;
                            bb.text = cb.babyName;
                            result.add(bb);
                        }
                    }
                }
                // The id is recorded even when its entry was dropped for an empty name, so a later
                // named check-in for the same baby is not used either.
                map.put(cb.getBabyId(), cb);
            }
        }
        return result;
    }

    public List<UserHomeItemBean> getClassHomeItems() {
        List<UserHomeItemBean> result = new ArrayList<>();
        if (SessionState.checkinClasses != null) {
            for (CheckinClassBean cb : SessionState.checkinClasses) {
                UserHomeItemBean bb = new UserHomeItemBean();
                bb.text = cb.classname;
                bb.checkinClassBean = cb;
                // The item is built before the name check, but it is added only when the class
                // name is non-empty.
                if (TextUtils.isEmpty(cb.classname)) {
                    AppLog.logError("班级名为空，" + cb);
                } else {
                    result.add(bb);
                }
            }
        }
        return result;
    }

    public void requestSelfInfo(HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // Same endpoint as MemberApi.getSelfInfo, but with caching turned off.
        ApiClient.getInstance().getApi3(R.string.parent_member_self, param, callback);
    }
}
