/*
 * Supplies the one shared Model call, group creation, and leaves the fetch methods to subclasses.
 */
package com.ralvodor.module.contact.selectgroupmember;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.contact.R;

import java.util.List;

public abstract class SelectGroupMemberModel implements SelectGroupMemberContact.Model{

    @Override
    public void createGroupChat(List<String> imIds, String avatar, HttpCallback callback) {
        // Joins the ids with commas and drops the trailing one, e.g. [a, b, c] becomes "a,b,c",
        // which is sent as imids with the avatar URL.
        StringBuilder sb = new StringBuilder();
        for (String item : imIds) {
            sb.append(item).append(",");
        }
        RequestParam rp = new RequestParam();
        rp.setLoadCache(false);
        rp.addParam("imids", sb.substring(0, sb.length() - 1));
        rp.addParam("avatar", avatar);
        ApiClient.getInstance().getApi3(R.string.bm_chat_group_create, rp, callback);
    }
}
