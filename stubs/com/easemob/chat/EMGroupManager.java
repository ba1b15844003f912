/*
 * Stand-in for the Easemob chat SDK 2.x (not served): the groups the logged-in account belongs to, fetched
 * from the backend stand-in (which keeps the groups the app's group endpoints create) and kept in memory.
 */
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    /** Groups are not stored locally across runs; they are fetched again from the server. */
    public void loadAllGroups() {
        new Thread(() -> {
            try {
                getGroupsFromServer();
            } catch (EaseMobException e) {
                // keep what is in memory
            }
        }, "easemob-groups").start();
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        JSONObject reply = ChatTransport.post("easemob/group/list", "username", user == null ? "" : user);
        JSONArray list = reply.optJSONArray("groups");
        List<EMGroup> out = new ArrayList<>();
        groups.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                EMGroup g = EMGroup.fromJson(list.optJSONObject(i));
                groups.put(g.getGroupId(), g);
                out.add(g);
            }
        }
        return out;
    }

    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        new Thread(() -> {
            try {
                List<EMGroup> list = getGroupsFromServer();
                if (callback != null) callback.onSuccess(list);
            } catch (EaseMobException e) {
                if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
            }
        }, "easemob-groups").start();
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        JSONObject reply = ChatTransport.post("easemob/group/get", "groupid", groupId);
        EMGroup g = EMGroup.fromJson(reply.optJSONObject("group"));
        groups.put(g.getGroupId(), g);
        return g;
    }

    /**
     * Listeners are kept, but nothing in this stub ever calls them, whereas the SDK reports group
     * events such as invitations and removals to them.
     */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
