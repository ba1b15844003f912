/*
 * Backend stand-in: the members of a class as the class members page (AddFromClassListAty) lists them.
 *
 *   parent/checkin/family_list  checkinid  -> family[] {babyid, name, photo, parents[] {memberid, name, photo, babyid,
 *                                            title}}, teachers[], other[]   (needs accesstoken, 1004 otherwise)
 * The class is the one of checkin checkinid; only its own members may list it (2101 otherwise, also for an unknown
 * checkin). Every member is in the class as the parent of one baby (ClassApi.joinClass), so each baby lists the
 * members there for it; there is no teacher side here, teachers[] and other[] are empty.
 *
 *   parent/baby/getParents      classid, babyid  -> info[] {memberid, name, mobile, photo, title, status, statusStr}
 * The parents of one baby of the caller's class (the baby page under the class page): the members there for a baby of
 * that name, as the class page counts them (FamilyApi's class babies); each is a registered account (status 0).
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClassMembersApi {

    private ClassMembersApi() {
    }

    /** Called once from Backend's part list. */
    public static void install(Backend b) {
        b.route("parent/checkin/family_list", ClassMembersApi::familyList);
        b.route("parent/baby/getParents", ClassMembersApi::babyParents);
    }

    static JsonObject familyList(Backend.Call c) {
        AccountApi.Account caller = AccountApi.caller(c);
        if (caller == null) {
            return AccountApi.tokenError();
        }
        int checkinid;
        try {
            checkinid = Integer.parseInt(c.param("checkinid"));
        } catch (NumberFormatException | NullPointerException e) {
            return Backend.error(2101, "班级不存在");
        }
        ClassApi.Member checkin = ClassApi.memberByCheckin(checkinid);
        if (checkin == null) {
            return Backend.error(2101, "班级不存在");
        }
        boolean inClass = false;
        for (ClassApi.Member m : ClassApi.membersOf(checkin.klass.classid)) {
            if (m.openid.equals(caller.openid)) {
                inClass = true;
                break;
            }
        }
        if (!inClass) {
            return Backend.error(2101, "不是该班级成员");
        }
        Map<Integer, JsonObject> babies = new LinkedHashMap<>();
        for (ClassApi.Member m : ClassApi.membersOf(checkin.klass.classid)) {
            JsonObject baby = babies.get(m.babyId);
            if (baby == null) {
                baby = new JsonObject();
                baby.addProperty("babyid", m.babyId);
                baby.addProperty("name", m.babyName);
                baby.addProperty("photo", "");
                baby.add("parents", new JsonArray());
                babies.put(m.babyId, baby);
            }
            JsonObject parent = new JsonObject();
            parent.addProperty("memberid", m.openid);
            parent.addProperty("name", m.nick);
            parent.addProperty("photo", "");
            parent.addProperty("babyid", m.babyId);
            parent.addProperty("title", 0);
            baby.getAsJsonArray("parents").add(parent);
        }
        JsonObject r = Backend.ok();
        JsonArray family = new JsonArray();
        for (JsonObject baby : babies.values()) {
            family.add(baby);
        }
        r.add("family", family);
        r.add("teachers", new JsonArray());
        r.add("other", new JsonArray());
        return r;
    }

    static JsonObject babyParents(Backend.Call c) {
        AccountApi.Account caller = AccountApi.caller(c);
        if (caller == null) {
            return AccountApi.tokenError();
        }
        int classid;
        try {
            classid = Integer.parseInt(c.param("classid"));
        } catch (NumberFormatException e) {
            return Backend.error(2101, "班级不存在");
        }
        List<ClassApi.Member> members = ClassApi.membersOf(classid);
        String babyName = null;
        boolean inClass = false;
        for (ClassApi.Member m : members) {
            inClass |= m.openid.equals(caller.openid);
            if (String.valueOf(m.babyId).equals(c.param("babyid"))) babyName = m.babyName;
        }
        if (!inClass) {
            return Backend.error(2101, "不是该班级成员");
        }
        JsonArray info = new JsonArray();
        for (ClassApi.Member m : members) {
            if (!m.babyName.equals(babyName)) continue;
            AccountApi.Account a = ContactsApi.byOpenid(m.openid);
            JsonObject parent = new JsonObject();
            parent.addProperty("memberid", Integer.parseInt(m.openid));
            parent.addProperty("name", m.nick);
            parent.addProperty("mobile", a == null ? "" : a.mobile);
            parent.addProperty("photo", a == null ? "" : a.photo);
            parent.addProperty("title", "家长");
            parent.addProperty("status", 0);
            parent.addProperty("statusStr", "");
            info.add(parent);
        }
        return Backend.ok("info", info);
    }
}
