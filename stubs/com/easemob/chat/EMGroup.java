/* Stand-in for the Easemob chat SDK 2.x (not served): a chat group as the backend stand-in keeps it. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class EMGroup {
    private final String groupId;
    private String groupName;
    private String description;
    private String owner;
    private final List<String> members = new ArrayList<>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    static EMGroup fromJson(JSONObject o) {
        EMGroup g = new EMGroup(o.optString("groupid"));
        g.groupName = o.optString("name");
        g.description = o.optString("desc");
        g.owner = o.optString("owner");
        JSONArray m = o.optJSONArray("members");
        if (m != null) {
            for (int i = 0; i < m.length(); i++) g.members.add(m.optString(i));
        }
        return g;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public int getAffiliationsCount() {
        return members.size();
    }

    public boolean isSelfCreated() {
        return owner != null && owner.equals(EMChatManager.getInstance().getCurrentUser());
    }

    @Override
    public String toString() {
        return groupName;
    }
}
