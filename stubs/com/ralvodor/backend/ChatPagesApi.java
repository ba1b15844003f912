/*
 * Backend stand-in, chat part (second file): the endpoints of the chat/contact pages beyond plain messaging.
 * State in memory, cleared by reset().
 *
 *   leave/list   expireFlag (1 = leave not over yet, 2 = over), pageNo (from 1), pageSize
 *                -> data: the leave requests sent to the caller, newest application first
 *   api/parent/contacts/info   targetid (openid) -> info {memberid, imid, name, photo, mobile, note, relation 0 none |
 *                              1 in the caller's contacts | 2 blocked by the caller}
 *   parent/member/info         targetid[, checkinid, classid] -> data {memberid, imid, name, nick, photo, mobile, note,
 *                              shortIntro, type (the relation above, as text), verified (the identity check, NearbyApi),
 *                              imsupport, social_count (the target's community posts and replies), checkins[] (the
 *                              target's classes), friendship {isAFriendB, isBFriendA, isABlockB, isBBlockA, ...}}
 *   parent/member/add          targetid, type 1 add to contacts | 2 block (blocking drops the contact)
 *   parent/member/del          targetid -> relation back to none (not a contact, not blocked)
 *   parent/member/note         targetid, note -> the caller's remark name for the target
 *   parent/member/report       targetid, reason (1..5) -> kept as a report against the target
 *   bm/teacher/kindergarten/create     name, address, leader, leaderPhone, province, city[, natureType, chargeStandard,
 *                                      babyNumber] -> kindergartenid; the caller is its first staff member (园长)
 *   bm/contact/teacher/contacts/post/list  kindergartenid -> posts [{postid, identity, classFlag, type}]
 *   bm/contact/teacher/contacts/staff/add  kindergartenid, name, mobile, postid[, classids "1,2"] -> the account of
 *                                      that mobile (made when new) joins the staff and teaches those classes
 *   bm/contact/teacher/contacts/staff  kindergartenid -> staff [{memberid, imid, name, photo, identity (post name),
 *                                      postid, classSettable (the post takes classes), classes [{classid, classname}]}],
 *                                      classes [{classid, classname}] (the kindergarten's)
 *   bm/contact/teacher/contacts/staff/update  kindergartenid, targetid, postid | classids ("1,2"; "0" none) -> the
 *                                      staff member's post, or the classes it teaches
 *   bm/contact/teacher/contacts/staff/delete  kindergartenid, targetid -> leaves the staff and its classes
 *   bm/contact/teacher/class/create    kindergartenid, classname, year, teachers -> classid (a ClassApi class)
 *   bm/teacher/checkin/class/list      kindergartenid -> kindergarten {kindergartenname, verified, classcount, babycount,
 *                                      parentcount}, classes [{year, classname, photo, checkinid, classid}]
 * Kindergarten calls need the caller on the kindergarten's staff (3201); unknown kindergarten 3103 (and unknown
 * staff member); a mobile already on the staff 3202; a class name already there 3203; no such post 3204.
 * Contacts and blocks are ContactsApi's friend and block sets, so the friendship endpoints see the same state.
 * A caller without a session gets 1004; an unknown target 3103.
 * Leave requests are made by parents in a screen of another part; tests file them with applyLeave.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatPagesApi {

    /** One leave request, sent to the teacher whose openid is "to". */
    public static final class Leave {
        public final String to;
        public final String applicant;
        public final String type;
        public final LocalDate from;
        public final LocalDate until;
        public final String applyTime;
        public final int id;

        Leave(int id, String to, String applicant, String type, LocalDate from, LocalDate until, String applyTime) {
            this.id = id;
            this.to = to;
            this.applicant = applicant;
            this.type = type;
            this.from = from;
            this.until = until;
            this.applyTime = applyTime;
        }

        boolean isOver() {
            return until.isBefore(LocalDate.now());
        }
    }

    private static final List<Leave> leaves = new ArrayList<>();
    /** One kindergarten made through the create screen, with its staff (openid -> post id). */
    public static final class Kindergarten {
        public final int kid;
        public final String name;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Integer> staff = new LinkedHashMap<>();
        public final List<ClassApi.Klass> classes = new ArrayList<>();

        Kindergarten(int kid, String name) {
            this.kid = kid;
            this.name = name;
        }
    }

    /** The posts every kindergarten starts with: id, name, whether the post takes classes. */
    private static final Object[][] POSTS = {{1, "园长", 0}, {2, "主班老师", 1}, {3, "副班老师", 1}, {4, "保育员", 1},
            {5, "保健医生", 0}};
    private static final Map<Integer, Kindergarten> kindergartens = new LinkedHashMap<>();
    private static int nextKid = 7001;

    public static synchronized Kindergarten kindergarten(int kid) {
        return kindergartens.get(kid);
    }

    /** A kindergarten led by the account: its first staff member, 园长, as bm/teacher/kindergarten/create makes it. */
    public static synchronized Kindergarten createKindergarten(AccountApi.Account leader, String name) {
        Kindergarten k = new Kindergarten(nextKid++, name);
        k.staff.put(leader.openid, 1);
        kindergartens.put(k.kid, k);
        return k;
    }

    /** The kindergartens whose staff holds the account (for the home contacts tree); call under the class's lock. */
    static List<Kindergarten> staffedBy(String openid) {
        List<Kindergarten> out = new ArrayList<>();
        for (Kindergarten k : kindergartens.values()) {
            if (k.staff.containsKey(openid)) out.add(k);
        }
        return out;
    }

    /** The classes of k that the account teaches. */
    private static JsonArray taught(Kindergarten k, String openid) {
        JsonArray out = new JsonArray();
        for (ClassApi.Klass klass : k.classes) {
            if (ContactsApi.teachers.getOrDefault(klass.classid, Set.of()).contains(openid)) out.add(classBean(klass));
        }
        return out;
    }

    private static JsonObject classBean(ClassApi.Klass klass) {
        JsonObject o = new JsonObject();
        o.addProperty("classid", klass.classid);
        o.addProperty("classname", klass.className);
        return o;
    }

    /** caller openid -> target openid -> remark name. */
    private static final Map<String, Map<String, String>> notes = new ConcurrentHashMap<>();
    /** target openid -> "reporter openid:reason" entries. */
    public static final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    private ChatPagesApi() {
    }

    /** A parent's leave request for a child, sent to a teacher. */
    public static synchronized Leave applyLeave(AccountApi.Account teacher, String applicant, String type, LocalDate from,
                                                LocalDate until) {
        Leave l = new Leave(leaves.size() + 1, teacher.openid, applicant, type, from, until,
                LocalDate.now().toString() + " " + String.format("%02d:00", 8 + leaves.size() % 10));
        leaves.add(l);
        return l;
    }

    private static int intParam(Backend.Call c, String name, int dflt) {
        return intOf(c.param(name), dflt);
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The relation of "me" to "other": 2 blocked, 1 in the contacts, else 0. */
    public static int relation(AccountApi.Account me, AccountApi.Account other) {
        if (ContactsApi.blocks.getOrDefault(me.openid, Set.of()).contains(other.openid)) return 2;
        return ContactsApi.isFriend(me, other) ? 1 : 0;
    }

    /** The remark name "me" gave "other", or null. */
    public static String note(AccountApi.Account me, AccountApi.Account other) {
        return notes.getOrDefault(me.openid, Map.of()).get(other.openid);
    }

    /** A member call: the caller and its target, or the error answer. */
    private interface MemberCall {
        JsonObject handle(AccountApi.Account me, AccountApi.Account other, Backend.Call c);
    }

    private static Backend.Api member(MemberCall body) {
        return c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            AccountApi.Account other = ContactsApi.byOpenid(c.param("targetid"));
            if (other == null) return Backend.error(3103, "用户不存在");
            synchronized (ContactsApi.class) {
                return body.handle(me, other, c);
            }
        };
    }

    /** A kindergarten call: the caller on the staff of the kindergarten named by kindergartenid. */
    private interface StaffCall {
        JsonObject handle(AccountApi.Account me, Kindergarten k, Backend.Call c);
    }

    private static Backend.Api staffCall(StaffCall body) {
        return c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            synchronized (ChatPagesApi.class) {
                Kindergarten k = kindergartens.get(intParam(c, "kindergartenid", -1));
                if (k == null) return Backend.error(3103, "幼儿园不存在");
                if (!k.staff.containsKey(me.openid)) return Backend.error(3201, "你不是该园的教职工");
                return body.handle(me, k, c);
            }
        };
    }

    static void install(Backend b) {
        b.onReset(() -> {
            synchronized (ChatPagesApi.class) {
                leaves.clear();
                notes.clear();
                reports.clear();
                kindergartens.clear();
                nextKid = 7001;
            }
        });
        b.route("bm/teacher/kindergarten/create", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            String name = c.param("name");
            if (name.length() < 5 || c.param("leader").isEmpty() || c.param("leaderPhone").isEmpty()) {
                return Backend.error(3200, "请填写完整的幼儿园信息");
            }
            Kindergarten k;
            synchronized (ChatPagesApi.class) {
                k = createKindergarten(me, name);
                for (String f : new String[]{"address", "province", "city", "leader", "leaderPhone", "natureType",
                        "chargeStandard", "babyNumber"}) {
                    k.fields.put(f, c.param(f));
                }
            }
            JsonObject r = Backend.ok();
            r.addProperty("kindergartenid", k.kid);
            return r;
        });
        b.route("bm/contact/teacher/contacts/post/list", staffCall((me, k, c) -> {
            JsonArray posts = new JsonArray();
            for (Object[] p : POSTS) {
                JsonObject o = new JsonObject();
                o.addProperty("postid", (Integer) p[0]);
                o.addProperty("identity", (String) p[1]);
                o.addProperty("classFlag", (Integer) p[2]);
                o.addProperty("type", 0);
                posts.add(o);
            }
            return Backend.ok("posts", posts);
        }));
        b.route("bm/contact/teacher/contacts/staff/add", staffCall((me, k, c) -> {
            String mobile = c.param("mobile");
            AccountApi.Account t = AccountApi.account(mobile);
            if (t == null) {
                t = AccountApi.createAccount(mobile, Long.toString(System.nanoTime(), 36), c.param("name"));
            }
            if (k.staff.containsKey(t.openid)) return Backend.error(3202, "该手机号已是本园教职工");
            int postid = intParam(c, "postid", 0);
            if (postid < 1 || postid > POSTS.length) return Backend.error(3204, "请选择职位");
            k.staff.put(t.openid, postid);
            for (String id : c.param("classids").split(",")) {
                if (id.isEmpty()) continue;
                for (ClassApi.Klass klass : k.classes) {
                    if (String.valueOf(klass.classid).equals(id)) ContactsApi.addTeacher(klass, t);
                }
            }
            return Backend.ok();
        }));
        b.route("bm/contact/teacher/contacts/staff", staffCall((me, k, c) -> {
            JsonArray staff = new JsonArray();
            for (Map.Entry<String, Integer> e : k.staff.entrySet()) {
                AccountApi.Account a = ContactsApi.byOpenid(e.getKey());
                if (a == null) continue;
                Object[] post = POSTS[e.getValue() - 1];
                JsonObject o = new JsonObject();
                o.addProperty("memberid", Long.parseLong(a.openid));
                o.addProperty("imid", a.imid);
                o.addProperty("name", a.name);
                o.addProperty("photo", a.photo);
                o.addProperty("identity", (String) post[1]);
                o.addProperty("postid", e.getValue());
                o.addProperty("classSettable", (Integer) post[2] == 1);
                o.add("classes", taught(k, a.openid));
                staff.add(o);
            }
            JsonArray classes = new JsonArray();
            for (ClassApi.Klass klass : k.classes) classes.add(classBean(klass));
            JsonObject r = Backend.ok("staff", staff);
            r.add("classes", classes);
            return r;
        }));
        b.route("bm/contact/teacher/contacts/staff/update", staffCall((me, k, c) -> {
            String target = c.param("targetid");
            if (!k.staff.containsKey(target)) return Backend.error(3103, "该员工不存在");
            if (!c.param("postid").isEmpty()) {
                int postid = intParam(c, "postid", 0);
                if (postid < 1 || postid > POSTS.length) return Backend.error(3204, "请选择职位");
                k.staff.put(target, postid);
            }
            if (!c.param("classids").isEmpty()) {
                List<String> ids = List.of(c.param("classids").split(","));
                for (ClassApi.Klass klass : k.classes) {
                    Set<String> t = ContactsApi.teachers.computeIfAbsent(klass.classid, id -> ConcurrentHashMap.newKeySet());
                    if (ids.contains(String.valueOf(klass.classid))) t.add(target); else t.remove(target);
                }
            }
            return Backend.ok();
        }));
        b.route("bm/contact/teacher/contacts/staff/delete", staffCall((me, k, c) -> {
            String target = c.param("targetid");
            if (k.staff.remove(target) == null) return Backend.error(3103, "该员工不存在");
            for (ClassApi.Klass klass : k.classes) {
                ContactsApi.teachers.getOrDefault(klass.classid, new java.util.HashSet<>()).remove(target);
            }
            return Backend.ok();
        }));
        b.route("bm/teacher/checkin/class/list", staffCall((me, k, c) -> {
            JsonArray classes = new JsonArray();
            Set<String> parents = new java.util.HashSet<>();
            int babies = 0;
            for (ClassApi.Klass klass : k.classes) {
                JsonObject o = classBean(klass);
                o.addProperty("year", intOf(k.fields.get("year:" + klass.classid), 0));
                o.addProperty("photo", "");
                int checkinid = 0;
                for (ClassApi.Member m : ClassApi.membersOf(klass.classid)) {
                    babies++;
                    parents.add(m.openid);
                    if (m.openid.equals(me.openid)) checkinid = m.checkinid;
                }
                o.addProperty("checkinid", checkinid);
                classes.add(o);
            }
            JsonObject kindergarten = new JsonObject();
            kindergarten.addProperty("kindergartenname", k.name);
            kindergarten.addProperty("verified", 0);
            kindergarten.addProperty("classcount", k.classes.size());
            kindergarten.addProperty("babycount", babies);
            kindergarten.addProperty("parentcount", parents.size());
            JsonObject r = Backend.ok("kindergarten", kindergarten);
            r.add("classes", classes);
            return r;
        }));
        b.route("bm/contact/teacher/class/create", staffCall((me, k, c) -> {
            String name = c.param("classname");
            if (name.isEmpty()) return Backend.error(3200, "请输入班级名称");
            for (ClassApi.Klass klass : k.classes) {
                if (klass.className.equals(name)) return Backend.error(3203, "班级已存在");
            }
            ClassApi.Klass klass = ClassApi.createClass(k.kid, k.name, name);
            k.classes.add(klass);
            k.fields.put("year:" + klass.classid, c.param("year"));
            JsonObject r = Backend.ok();
            r.addProperty("classid", klass.classid);
            return r;
        }));
        b.route("api/parent/contacts/info", member((me, other, c) -> {
            JsonObject info = new JsonObject();
            info.addProperty("memberid", Long.parseLong(other.openid));
            info.addProperty("imid", other.imid);
            info.addProperty("name", other.name);
            info.addProperty("photo", other.photo);
            info.addProperty("mobile", other.mobile);
            info.addProperty("note", note(me, other));
            info.addProperty("relation", relation(me, other));
            return Backend.ok("info", info);
        }));
        b.route("parent/member/info", member((me, other, c) -> {
            JsonObject d = new JsonObject();
            d.addProperty("memberid", other.openid);
            d.addProperty("imid", other.imid);
            d.addProperty("name", other.name);
            d.addProperty("nick", other.name);
            d.addProperty("photo", other.photo);
            d.addProperty("mobile", other.mobile);
            d.addProperty("note", note(me, other));
            FamilyApi.Profile profile = FamilyApi.profile(other);
            d.addProperty("shortIntro", profile == null ? "" : profile.shortIntro);
            d.addProperty("type", String.valueOf(relation(me, other)));
            d.addProperty("verified", String.valueOf(NearbyApi.verifyStatus(other)));
            d.addProperty("imsupport", 1);
            d.addProperty("social_count", CommunityApi.socialCount(other.openid));
            JsonArray checkins = new JsonArray();
            for (ClassApi.Member m : ClassApi.checkinsOf(other.openid)) {
                JsonObject k = new JsonObject();
                k.addProperty("id", String.valueOf(m.klass.classid));
                k.addProperty("classid", String.valueOf(m.klass.classid));
                k.addProperty("classname", m.klass.className);
                k.addProperty("kindergartenid", String.valueOf(m.klass.kid));
                k.addProperty("kindergartenname", m.klass.kindergartenName);
                k.addProperty("checkinid", String.valueOf(m.checkinid));
                k.addProperty("nick", m.nick);
                checkins.add(k);
            }
            d.add("checkins", checkins);
            d.add("friendship", ContactsApi.friendship(me, other));
            return Backend.ok("data", d);
        }));
        b.route("parent/member/add", member((me, other, c) -> {
            if ("2".equals(c.param("type"))) {
                ContactsApi.blocks.computeIfAbsent(me.openid, k -> ConcurrentHashMap.newKeySet()).add(other.openid);
                ContactsApi.friends.getOrDefault(me.openid, new java.util.HashSet<>()).remove(other.openid);
            } else {
                ContactsApi.friends.computeIfAbsent(me.openid, k -> ConcurrentHashMap.newKeySet()).add(other.openid);
            }
            return Backend.ok();
        }));
        b.route("parent/member/del", member((me, other, c) -> {
            ContactsApi.blocks.getOrDefault(me.openid, new java.util.HashSet<>()).remove(other.openid);
            ContactsApi.friends.getOrDefault(me.openid, new java.util.HashSet<>()).remove(other.openid);
            return Backend.ok();
        }));
        b.route("parent/member/note", member((me, other, c) -> {
            notes.computeIfAbsent(me.openid, k -> new ConcurrentHashMap<>()).put(other.openid, c.param("note"));
            return Backend.ok();
        }));
        b.route("parent/member/report", member((me, other, c) -> {
            reports.computeIfAbsent(other.openid, k -> new ArrayList<>()).add(me.openid + ":" + c.param("reason"));
            return Backend.ok();
        }));
        b.route("leave/list", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            boolean over = intParam(c, "expireFlag", 1) == 2;
            int pageNo = Math.max(1, intParam(c, "pageNo", 1));
            int pageSize = Math.max(1, intParam(c, "pageSize", 10));
            List<Leave> mine = new ArrayList<>();
            synchronized (ChatPagesApi.class) {
                for (int i = leaves.size() - 1; i >= 0; i--) {
                    Leave l = leaves.get(i);
                    if (l.to.equals(me.openid) && l.isOver() == over) mine.add(l);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
                Leave l = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("applyTime", l.applyTime);
                o.addProperty("title", l.applicant + "的请假申请");
                o.addProperty("applyMember", l.applicant);
                o.addProperty("leaveType", l.type);
                o.addProperty("leaveTime", l.from + " 至 " + l.until);
                o.addProperty("url", "leave/detail?id=" + l.id);
                data.add(o);
            }
            return Backend.ok("data", data);
        });
    }
}
