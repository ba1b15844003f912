/*
 * Backend stand-in, part home: the contacts tree of the new-version home page (ContactsPresenter).
 *   parent/contacts/kindergarten/list  -> kindergartens [{kindergartenid, kindergartenname, verified,
 *                                         checkins [{checkinid, classid, classname, teachers [{memberid, imid, nick, photo}]}]}]
 * The caller's kindergartens, each with the caller's classes there (ClassApi.joinClass) and each class's teachers
 * (ContactsApi.addTeacher). Needs accesstoken (1004 otherwise).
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
        for (ClassApi.Member m : ClassApi.checkinsOf(caller.openid)) {
            JsonObject k = byKid.get(m.klass.kid);
            if (k == null) {
                k = new JsonObject();
                k.addProperty("kindergartenid", m.klass.kid);
                k.addProperty("kindergartenname", m.klass.kindergartenName);
                k.addProperty("verified", 0);
                k.add("checkins", new JsonArray());
                byKid.put(m.klass.kid, k);
            }
            JsonObject checkin = new JsonObject();
            checkin.addProperty("checkinid", m.checkinid);
            checkin.addProperty("classid", m.klass.classid);
            checkin.addProperty("classname", m.klass.className);
            JsonArray teachers = new JsonArray();
            for (String openid : ContactsApi.teachers.getOrDefault(m.klass.classid, Set.of())) {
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
            k.getAsJsonArray("checkins").add(checkin);
        }
        JsonArray out = new JsonArray();
        for (JsonObject k : byKid.values()) {
            out.add(k);
        }
        return Backend.ok("kindergartens", out);
    }
}
