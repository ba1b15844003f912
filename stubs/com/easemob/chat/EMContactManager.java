/* Stand-in for the Easemob chat SDK 2.x (not served): the account's IM contacts and blacklist, kept by the backend stand-in. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    private static List<String> names(JSONObject reply, String field) {
        List<String> out = new ArrayList<>();
        JSONArray a = reply.optJSONArray(field);
        if (a != null) {
            for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        }
        return out;
    }

    private static String me() {
        String u = EMChatManager.getInstance().getCurrentUser();
        return u == null ? "" : u;
    }

    public List<String> getContactUserNames() throws EaseMobException {
        return names(ChatTransport.post("easemob/contact/list", "username", me()), "contacts");
    }

    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return names(ChatTransport.post("easemob/blacklist/list", "username", me()), "blacklist");
    }

    /**
     * The both flag is ignored in this stub, unlike the SDK, where it chooses whether the block
     * works in both directions.
     */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        ChatTransport.post("easemob/blacklist/add", "username", me(), "target", username);
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        ChatTransport.post("easemob/blacklist/remove", "username", me(), "target", username);
    }
}
