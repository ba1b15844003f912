/*
 * Thin wrappers over the chat SDK group manager that pass group lists to a ResultCallback. The
 * lists are either fetched from the server asynchronously or read from local storage. A separate
 * check compares an id with the logged-in user.
 */
package com.ralvodor.chat.message;

import android.text.TextUtils;

import com.ralvodor.sharelibrary.base.ResultCallback;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.List;

public class GroupHelper {

    public static void fetchGroupsFromServer(final ResultCallback callback) {
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The untyped SDK callback delivers the group list as Object, so it is cast back
                // here.
                List<EMGroup> groups = (List<EMGroup>) o;
                onGroupsLoaded(groups);
            }

            public void onGroupsLoaded(List<EMGroup> groups) {
                callback.onSuccess(groups);
            }

            @Override
            public void onError(int i, String s) {
                callback.onFailure(i, s);
            }
        });
    }

    public static void loadLocalGroups(ResultCallback<List<EMGroup>> callback) {
        try {
            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
            callback.onSuccess(groups);
        } catch (Exception e) {
            e.printStackTrace();
            // Local load failures are reported with code -1 and the exception text.
            callback.onFailure(-1, e.toString());
        }
    }

    public static boolean isCurrentUser(String from) {
        return TextUtils.equals(from, EMChatManager.getInstance().getCurrentUser());
    }
}
