/*
 * Backend stand-in: the contacts tree of the new-version home page (ContactsPresenter).
 *   parent/contacts/kindergarten/list  -> kindergartens [{kindergartenid, kindergartenname, verified[, ismanager,
 *                                         enableManage], checkins [{checkinid, classid, classname,
 *                                         teachers [{memberid, imid, nick, photo}]}]}]
 * The caller's kindergartens, each with the caller's classes there (ClassApi.joinClass) and each class's teachers
 * (ContactsApi.addTeacher), then those whose staff holds the caller (ChatPagesApi); where the caller is 园长 the
 * kindergarten has ismanager 1, enableManage true and all its classes as checkins (checkinid 0 where the caller is
 * not checked in). Needs accesstoken (1004 otherwise).
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class HomeContactsApi {

    private HomeContactsApi() {
    }

    /** Called once from Backend's part list. */
    public static void install(Backend b) {
        b.route("parent/contacts/kindergarten/list", HomeContactsApi::kindergartens);
    }

    static JsonObject kindergartens(Backend.Call c) {
        AccountApi.Account caller = AccountApi.caller(c);
        if (caller == null) {
            return AccountApi.tokenError();
        }
        Map<Integer, JsonObject> byKid = new LinkedHashMap<>();
        Map<Integer, Integer> checkinOfClass = new LinkedHashMap<>();
        for (ClassApi.Member m : ClassApi.checkinsOf(caller.openid)) {
            kindergarten(byKid, m.klass.kid, m.klass.kindergartenName).getAsJsonArray("checkins")
                    .add(checkin(m.checkinid, m.klass));
            checkinOfClass.put(m.klass.classid, m.checkinid);
        }
        synchronized (ChatPagesApi.class) {
            for (ChatPagesApi.Kindergarten staffed : ChatPagesApi.staffedBy(caller.openid)) {
                JsonObject k = kindergarten(byKid, staffed.kid, staffed.name);
                if (staffed.staff.get(caller.openid) == 1) { // 园长
                    k.addProperty("ismanager", 1);
                    k.addProperty("enableManage", true);
                    JsonArray checkins = new JsonArray();
                    for (ClassApi.Klass klass : staffed.classes) {
                        checkins.add(checkin(checkinOfClass.getOrDefault(klass.classid, 0), klass));
                    }
                    k.add("checkins", checkins);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject k : byKid.values()) {
            out.add(k);
        }
        return Backend.ok("kindergartens", out);
    }

    /** The kindergarten's entry in byKid, added (with no checkins yet) when it is not there. */
    private static JsonObject kindergarten(Map<Integer, JsonObject> byKid, int kid, String name) {
        return byKid.computeIfAbsent(kid, id -> {
            JsonObject k = new JsonObject();
            k.addProperty("kindergartenid", kid);
            k.addProperty("kindergartenname", name);
            k.addProperty("verified", 0);
            k.add("checkins", new JsonArray());
            return k;
        });
    }

    /** One class of a kindergarten's entry, with its teachers. */
    private static JsonObject checkin(int checkinid, ClassApi.Klass klass) {
        JsonObject checkin = new JsonObject();
        checkin.addProperty("checkinid", checkinid);
        checkin.addProperty("classid", klass.classid);
        checkin.addProperty("classname", klass.className);
        JsonArray teachers = new JsonArray();
        for (String openid : ContactsApi.teachers.getOrDefault(klass.classid, Set.of())) {
            AccountApi.Account t = ContactsApi.byOpenid(openid);
            if (t == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("memberid", Integer.parseInt(t.openid));
            o.addProperty("imid", t.imid);
            o.addProperty("nick", t.name);
            o.addProperty("photo", t.photo);
            teachers.add(o);
        }
        checkin.add("teachers", teachers);
        return checkin;
    }
}
