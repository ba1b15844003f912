/*
 * Backend stand-in, chat part: the app's friendship and chat-group endpoints (paths in
 * res/values/strings_chat.xml). The caller is the account of the call's accesstoken (AccountApi); members are
 * named by IM id (AccountApi accounts' imid). State in memory: friendships (A friend of B), block marks, friend
 * requests, and the groups ChatApi keeps for the IM side; reset with the other parts. The block marks are the only
 * record of who blocks whom: the IM side's blacklist calls and its message relay (ChatApi) read and keep them too.
 *
 *   bm/api/contacts/friendship/update    friendId(openid), isFriend 1 add | 2 delete, isBlock 1 | 2
 *                                        (adding someone who is not yet your friend sends them a request)
 *   bm/api/contacts/friendship/get       friendId -> data {isAFriendB, isBFriendA, isABlockB, isBBlockA, isWhite}
 *   bm/api/contacts/friendship/list      -> data [{memberId, nick, imid, photo}] friends of the caller
 *   bm/api/contacts/friendship/blocklist -> data [{memberId, nick, imid, photo}] the accounts the caller blocked
 *   bm/api/contacts/friendship/listApply pageNo, pageSize -> data [{id, imid, memberId, applicantId,
 *                                        applicantNick, applicantPhoto, createTime, status 3 open | 1 passed}]
 *   bm/api/contacts/friendship/pass      applyId, pass=1 -> both become friends
 *   contacts/parent/list                 kid, classid -> memberList [{role, memberid, nick, photo, imid, mobile}]
 *                                        the parents of the class (ClassApi members)
 *   contacts/teacher/list                kid, classid -> memberList: the class's teachers (addTeacher)
 *   parent/member/imid                   imid -> memberid, imid, name, photo, teacher (1 when a class's teacher)
 *   bm/chat/group/create                 imids, avatar -> groupid, name (caller is the owner)
 *   bm/chat/group/groups                 groupids -> groups [{groupid, name, photo, verified, type, ...}]
 *   bm/chat/group/info                   groupid -> info {name, photo, count, capacity, myNick, owner, type,
 *                                        muteStatus, verified, ...}
 *   bm/chat/group/member                 groupid -> members [{memberid, imid, nick, photo}]
 *   bm/chat/group/add | kickout          groupid, imids (owner only for kickout)
 *   bm/chat/group/exit | dismiss         groupid (dismiss: owner only)
 *   bm/chat/group/update                 groupid, name | avatar
 *   bm/chat/group/updateNick             groupid, nick
 *   bm/chat/group/muteAll | cancelMute   groupid (owner only)
 * A caller without a session gets 1004; not a member of the group 3101; not its owner 3102; no such group or
 * request 3103.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactsApi {

    /** One friend request from an account to another. */
    public static final class Apply {
        public final int id;
        public final String from;
        public final String to;
        public final long time = System.currentTimeMillis() / 1000;
        /** 3 open (the new-friends list offers to accept it), 1 passed. */
        public int status = 3;

        Apply(int id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /** openid -> openids that openid counts as friends. */
    static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
    static final Map<Integer, Apply> applies = new LinkedHashMap<>();
    /** group id -> IM id -> nick in that group; group id -> muted. */
    static final Map<String, Map<String, String>> groupNicks = new ConcurrentHashMap<>();
    static final Set<String> mutedGroups = ConcurrentHashMap.newKeySet();
    /** class id -> openids of its teachers. */
    static final Map<Integer, Set<String>> teachers = new ConcurrentHashMap<>();
    private static int applySeq;

    private ContactsApi() {
    }

    static synchronized void reset() {
        friends.clear();
        blocks.clear();
        applies.clear();
        groupNicks.clear();
        mutedGroups.clear();
        teachers.clear();
        applySeq = 0;
    }

    // ---- for tests and other parts ----

    /** The account "from" asks "to" to be friends, as the add-friend button does. */
    public static synchronized Apply apply(AccountApi.Account from, AccountApi.Account to) {
        Apply a = new Apply(++applySeq, from.openid, to.openid);
        applies.put(a.id, a);
        return a;
    }

    /** Both accounts become friends, as a passed friend request makes them. */
    public static synchronized void befriend(AccountApi.Account a, AccountApi.Account b) {
        apply(a, b).status = 1;
        friends.computeIfAbsent(a.openid, k -> ConcurrentHashMap.newKeySet()).add(b.openid);
        friends.computeIfAbsent(b.openid, k -> ConcurrentHashMap.newKeySet()).add(a.openid);
    }

    /** Makes the account a teacher of the class (the kindergarten side's staff assignment). */
    public static void addTeacher(ClassApi.Klass klass, AccountApi.Account teacher) {
        teachers.computeIfAbsent(klass.classid, k -> ConcurrentHashMap.newKeySet()).add(teacher.openid);
    }

    /** Whom an IM user blocks is kept under this key: an account's openid, or the IM id of a user with no account. */
    static String blockKey(String imid) {
        AccountApi.Account a = byImid(imid);
        return a == null ? imid : a.openid;
    }

    /** The (live) set of keys the IM user blocks. */
    static Set<String> blockedSet(String imid) {
        return blocks.computeIfAbsent(blockKey(imid), k -> ConcurrentHashMap.newKeySet());
    }

    /** What "me" and "other" are to each other, as friendship/get answers it. */
    static JsonObject friendship(AccountApi.Account me, AccountApi.Account other) {
        JsonObject d = new JsonObject();
        d.addProperty("isAFriendB", isFriend(me, other) ? 1 : 0);
        d.addProperty("isBFriendA", isFriend(other, me) ? 1 : 0);
        d.addProperty("isABlockB", blocks.getOrDefault(me.openid, Set.of()).contains(other.openid) ? 1 : 0);
        d.addProperty("isBBlockA", blocks.getOrDefault(other.openid, Set.of()).contains(me.openid) ? 1 : 0);
        d.addProperty("isDefaultFriend", 0);
        d.addProperty("isWhite", 1);
        return d;
    }

    public static boolean isFriend(AccountApi.Account a, AccountApi.Account b) {
        return friends.getOrDefault(a.openid, Set.of()).contains(b.openid);
    }

    static AccountApi.Account byOpenid(String openid) {
        for (AccountApi.Account a : AccountApi.accounts.values()) {
            if (a.openid.equals(openid)) return a;
        }
        return null;
    }

    static AccountApi.Account byImid(String imid) {
        for (AccountApi.Account a : AccountApi.accounts.values()) {
            if (a.imid.equals(imid)) return a;
        }
        return null;
    }

    private static JsonObject member(AccountApi.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("memberid", a.openid);
        o.addProperty("memberId", Integer.parseInt(a.openid));
        o.addProperty("imid", a.imid);
        o.addProperty("nick", a.name);
        o.addProperty("photo", a.photo);
        return o;
    }

    private static JsonObject groupJson(ChatApi.Group g, String viewerImid) {
        JsonObject o = new JsonObject();
        o.addProperty("groupid", g.id);
        o.addProperty("name", g.name);
        o.addProperty("photo", "");
        o.addProperty("count", g.members.size());
        o.addProperty("capacity", 500);
        o.addProperty("owner", g.owner);
        o.addProperty("type", g.type);
        o.addProperty("verified", g.verified);
        o.addProperty("muteStatus", mutedGroups.contains(g.id) ? 1 : 0);
        o.addProperty("myNick", groupNicks.getOrDefault(g.id, Map.of()).getOrDefault(viewerImid, ""));
        o.addProperty("kindergartenid", g.kindergartenId);
        o.addProperty("kindergartenname", g.kindergartenName);
        return o;
    }

    interface GroupCall {
        JsonObject handle(AccountApi.Account me, ChatApi.Group g, Backend.Call c);
    }

    private static Backend.Api group(boolean ownerOnly, GroupCall body) {
        return c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            ChatApi.Group g = ChatApi.group(c.param("groupid"));
            if (g == null) return Backend.error(3103, "群聊不存在");
            synchronized (ChatApi.class) {
                if (!g.members.contains(me.imid)) return Backend.error(3101, "你不在该群聊中");
                if (ownerOnly && !g.owner.equals(me.imid)) return Backend.error(3102, "只有群主可以操作");
                return body.handle(me, g, c);
            }
        };
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static void install(Backend b) {
        b.onReset(ContactsApi::reset);

        // ---- friendship ----
        b.route("bm/api/contacts/friendship/update", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            AccountApi.Account other = byOpenid(c.param("friendId"));
            if (other == null) return Backend.error(3103, "用户不存在");
            String isFriend = c.param("isFriend");
            String isBlock = c.param("isBlock");
            synchronized (ContactsApi.class) {
                if ("1".equals(isFriend) && !isFriend(me, other)) {
                    if (isFriend(other, me)) {
                        friends.computeIfAbsent(me.openid, k -> ConcurrentHashMap.newKeySet()).add(other.openid);
                    } else {
                        apply(me, other);
                    }
                } else if ("2".equals(isFriend)) {
                    friends.getOrDefault(me.openid, new java.util.HashSet<>()).remove(other.openid);
                    friends.getOrDefault(other.openid, new java.util.HashSet<>()).remove(me.openid);
                }
                if ("1".equals(isBlock)) {
                    blocks.computeIfAbsent(me.openid, k -> ConcurrentHashMap.newKeySet()).add(other.openid);
                } else if ("2".equals(isBlock)) {
                    blocks.getOrDefault(me.openid, new java.util.HashSet<>()).remove(other.openid);
                }
            }
            return Backend.ok();
        });
        b.route("bm/api/contacts/friendship/get", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            AccountApi.Account other = byOpenid(c.param("friendId"));
            if (other == null) return Backend.error(3103, "用户不存在");
            return Backend.ok("data", friendship(me, other));
        });
        b.route("bm/api/contacts/friendship/list", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            JsonArray out = new JsonArray();
            for (String id : friends.getOrDefault(me.openid, Set.of())) {
                AccountApi.Account f = byOpenid(id);
                if (f != null) out.add(member(f));
            }
            return Backend.ok("data", out);
        });
        b.route("bm/api/contacts/friendship/blocklist", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            JsonArray out = new JsonArray();
            for (String id : blocks.getOrDefault(me.openid, Set.of())) {
                AccountApi.Account f = byOpenid(id);
                if (f != null) out.add(member(f));
            }
            return Backend.ok("data", out);
        });
        b.route("bm/api/contacts/friendship/listApply", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            List<Apply> mine = new ArrayList<>();
            synchronized (ContactsApi.class) {
                for (Apply a : applies.values()) if (a.to.equals(me.openid)) mine.add(0, a);
            }
            int size = c.param("pageSize").isEmpty() ? 20 : Integer.parseInt(c.param("pageSize"));
            int page = c.param("pageNo").isEmpty() ? 1 : Integer.parseInt(c.param("pageNo"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                Apply a = mine.get(i);
                AccountApi.Account from = byOpenid(a.from);
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("imid", from == null ? "" : from.imid);
                o.addProperty("memberId", Integer.parseInt(me.openid));
                o.addProperty("applicantId", Integer.parseInt(a.from));
                o.addProperty("applicantNick", from == null ? "" : from.name);
                o.addProperty("applicantPhoto", from == null ? "" : from.photo);
                o.addProperty("createTime", a.time);
                o.addProperty("status", a.status);
                out.add(o);
            }
            return Backend.ok("data", out);
        });
        b.route("bm/api/contacts/friendship/pass", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            synchronized (ContactsApi.class) {
                Apply a = c.param("applyId").isEmpty() ? null : applies.get(Integer.parseInt(c.param("applyId")));
                if (a == null || !a.to.equals(me.openid)) return Backend.error(3103, "好友申请不存在");
                if ("1".equals(c.param("pass"))) {
                    a.status = 1;
                    friends.computeIfAbsent(a.to, k -> ConcurrentHashMap.newKeySet()).add(a.from);
                    friends.computeIfAbsent(a.from, k -> ConcurrentHashMap.newKeySet()).add(a.to);
                }
            }
            return Backend.ok();
        });

        // ---- class contacts ----
        b.route("contacts/parent/list", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonArray out = new JsonArray();
            int classid = c.param("classid").isEmpty() ? 0 : Integer.parseInt(c.param("classid"));
            for (ClassApi.Member m : ClassApi.membersOf(classid)) {
                AccountApi.Account a = byOpenid(m.openid);
                if (a == null) continue;
                JsonObject o = member(a);
                o.addProperty("memberid", Long.parseLong(a.openid));
                o.addProperty("nick", m.nick);
                o.addProperty("mobile", a.mobile);
                o.addProperty("role", "Parent");
                out.add(o);
            }
            return Backend.ok("memberList", out);
        });
        b.route("contacts/teacher/list", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonArray out = new JsonArray();
            int classid = c.param("classid").isEmpty() ? 0 : Integer.parseInt(c.param("classid"));
            for (String openid : teachers.getOrDefault(classid, Set.of())) {
                AccountApi.Account a = byOpenid(openid);
                if (a == null) continue;
                JsonObject o = member(a);
                o.addProperty("memberid", Long.parseLong(a.openid));
                o.addProperty("mobile", a.mobile);
                o.addProperty("role", "Staff");
                out.add(o);
            }
            return Backend.ok("memberList", out);
        });

        b.route("parent/member/imid", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            AccountApi.Account a = byImid(c.param("imid"));
            if (a == null) return Backend.error(3103, "用户不存在");
            JsonObject r = Backend.ok();
            r.addProperty("memberid", a.openid);
            r.addProperty("imid", a.imid);
            r.addProperty("name", a.name);
            r.addProperty("photo", a.photo);
            boolean teacher = false;
            for (Set<String> t : teachers.values()) teacher |= t.contains(a.openid);
            r.addProperty("teacher", teacher ? 1 : 0);
            return r;
        });

        // ---- chat groups ----
        b.route("bm/chat/group/create", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            List<String> members = ids(c.param("imids"));
            StringBuilder name = new StringBuilder(me.name);
            for (String imid : members) {
                AccountApi.Account a = byImid(imid);
                if (a != null && name.length() < 20) name.append('、').append(a.name);
            }
            ChatApi.Group g = ChatApi.createGroup(name.toString(), me.imid, members);
            JsonObject r = Backend.ok();
            r.addProperty("groupid", g.id);
            r.addProperty("name", g.name);
            return r;
        });
        b.route("bm/chat/group/groups", c -> {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            JsonArray out = new JsonArray();
            synchronized (ChatApi.class) {
                for (String id : ids(c.param("groupids"))) {
                    ChatApi.Group g = ChatApi.group(id);
                    if (g != null && g.members.contains(me.imid)) out.add(groupJson(g, me.imid));
                }
            }
            return Backend.ok("groups", out);
        });
        b.route("bm/chat/group/info", group(false, (me, g, c) -> {
            return Backend.ok("info", groupJson(g, me.imid));
        }));
        b.route("bm/chat/group/member", group(false, (me, g, c) -> {
            JsonArray out = new JsonArray();
            for (String imid : g.members) {
                AccountApi.Account a = byImid(imid);
                if (a != null) {
                    JsonObject m = member(a);
                    String nick = groupNicks.getOrDefault(g.id, Map.of()).get(imid);
                    if (nick != null && !nick.isEmpty()) m.addProperty("nick", nick);
                    out.add(m);
                }
            }
            return Backend.ok("members", out);
        }));
        b.route("bm/chat/group/add", group(false, (me, g, c) -> {
            g.members.addAll(ids(c.param("imids")));
            return Backend.ok();
        }));
        b.route("bm/chat/group/kickout", group(true, (me, g, c) -> {
            for (String imid : ids(c.param("imids"))) if (!imid.equals(g.owner)) g.members.remove(imid);
            return Backend.ok();
        }));
        b.route("bm/chat/group/exit", group(false, (me, g, c) -> {
            g.members.remove(me.imid);
            if (g.owner.equals(me.imid) && !g.members.isEmpty()) g.owner = g.members.iterator().next();
            return Backend.ok();
        }));
        b.route("bm/chat/group/dismiss", group(true, (me, g, c) -> {
            ChatApi.groups.remove(g.id);
            return Backend.ok();
        }));
        b.route("bm/chat/group/update", group(false, (me, g, c) -> {
            if (!c.param("name").isEmpty()) g.name = c.param("name");
            return Backend.ok();
        }));
        b.route("bm/chat/group/updateNick", group(false, (me, g, c) -> {
            groupNicks.computeIfAbsent(g.id, k -> new ConcurrentHashMap<>()).put(me.imid, c.param("nick"));
            return Backend.ok();
        }));
        b.route("bm/chat/group/muteAll", group(true, (me, g, c) -> {
            mutedGroups.add(g.id);
            return Backend.ok();
        }));
        b.route("bm/chat/group/cancelMute", group(true, (me, g, c) -> {
            mutedGroups.remove(g.id);
            return Backend.ok();
        }));
    }
}
