/*
 * Backend stand-in, chat part: the chat server behind the Easemob stand-in (stubs/com/easemob) and the app's
 * chat/contact endpoints. State in memory: IM accounts, per-account inboxes of queued messages and read acks,
 * groups with members. Who blocks whom is one store, ContactsApi.blocks (the app's friendship/update and the IM
 * blacklist calls both keep it): a message to someone who blocked the sender is refused (210).
 *
 * IM endpoints (the stand-in's own, posted by com.easemob.chat.ChatTransport):
 *   easemob/user/login     username, password  -> an app account's imid needs its impwd (AccountApi); other ids
 *                                                 are registered by their first login, later ones check the password
 *   easemob/msg/send       username, msg(JSON) -> queued for the peer (chat) or every other member (group); time
 *   easemob/msg/poll       username            -> messages: queued messages, acks: ids of own messages read
 *   easemob/msg/ack        username, to, msgId -> tells "to" its message was read
 *   easemob/group/list     username            -> groups: the groups the account is in
 *   easemob/group/get      groupid             -> group
 *   easemob/contact/list, easemob/blacklist/list|add|remove  username[, target]
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatApi {

    /**
     * One chat group: id, name, owner and members by IM id; type 4 is a group users made themselves, a
     * kindergarten's class group has another type, its kindergarten and whether it is verified.
     */
    public static final class Group {
        public final String id;
        public String name;
        public String owner;
        public int type = 4;
        public int verified;
        public int kindergartenId;
        public String kindergartenName = "";
        public final Set<String> members = new LinkedHashSet<>();

        Group(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("groupid", id);
            o.addProperty("name", name);
            o.addProperty("owner", owner);
            o.addProperty("desc", "");
            JsonArray m = new JsonArray();
            members.forEach(m::add);
            o.add("members", m);
            return o;
        }
    }

    static final Map<String, String> imPasswords = new ConcurrentHashMap<>();
    static final Map<String, List<JsonObject>> inboxes = new ConcurrentHashMap<>();
    static final Map<String, List<String>> acks = new ConcurrentHashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    private static long groupSeq = 100000;

    private ChatApi() {
    }

    /** Registers an IM account (for parts whose login hands out imid/impwd). */
    public static void registerImUser(String imid, String password) {
        imPasswords.put(imid, password);
    }

    /** Creates a group with these IM members; returns its id. */
    public static synchronized Group createGroup(String name, String owner, List<String> members) {
        Group g = new Group(String.valueOf(++groupSeq), name, owner);
        g.members.add(owner);
        g.members.addAll(members);
        groups.put(g.id, g);
        return g;
    }

    public static synchronized Group group(String id) {
        return groups.get(id);
    }

    static synchronized void reset() {
        imPasswords.clear();
        inboxes.clear();
        acks.clear();
        groups.clear();
        groupSeq = 100000;
    }

    private static List<JsonObject> inbox(String user) {
        return inboxes.computeIfAbsent(user, k -> new ArrayList<>());
    }

    public static void install(Backend b) {
        b.onReset(ChatApi::reset);
        b.route("easemob/user/login", c -> {
            String user = c.param("username");
            String pwd = c.param("password");
            if (user.isEmpty() || pwd.isEmpty()) return Backend.error(400, "username and password required");
            AccountApi.Account account = ContactsApi.byImid(user);
            if (account != null) {
                // an app account's IM login is its imid/impwd, as the login reply hands them out
                if (!account.impwd.equals(pwd)) return Backend.error(202, "invalid password");
                imPasswords.put(user, pwd);
                return Backend.ok();
            }
            String known = imPasswords.putIfAbsent(user, pwd);
            if (known != null && !known.equals(pwd)) return Backend.error(202, "invalid password");
            return Backend.ok();
        });
        b.route("easemob/msg/send", c -> {
            String user = c.param("username");
            if (!imPasswords.containsKey(user)) return Backend.error(201, "not logged in");
            JsonObject msg = new JsonParser().parse(c.param("msg")).getAsJsonObject();
            long time = System.currentTimeMillis();
            msg.addProperty("time", time);
            msg.addProperty("from", user);
            String to = msg.get("to").getAsString();
            List<String> targets = new ArrayList<>();
            if ("Chat".equals(msg.get("chatType").getAsString())) {
                if (ContactsApi.blockedSet(to).contains(ContactsApi.blockKey(user))) {
                    return Backend.error(210, "blocked by the recipient");
                }
                targets.add(to);
            } else {
                Group g = group(to);
                if (g == null) return Backend.error(404, "no such group");
                if (!g.members.contains(user)) return Backend.error(403, "not a member of the group");
                for (String m : g.members) if (!m.equals(user)) targets.add(m);
            }
            for (String t : targets) {
                List<JsonObject> box = inbox(t);
                synchronized (box) {
                    box.add(msg.deepCopy());
                }
            }
            JsonObject r = Backend.ok();
            r.addProperty("time", time);
            return r;
        });
        b.route("easemob/msg/poll", c -> {
            String user = c.param("username");
            JsonObject r = Backend.ok();
            JsonArray out = new JsonArray();
            List<JsonObject> box = inbox(user);
            synchronized (box) {
                box.forEach(out::add);
                box.clear();
            }
            r.add("messages", out);
            JsonArray a = new JsonArray();
            List<String> mine = acks.computeIfAbsent(user, k -> new ArrayList<>());
            synchronized (mine) {
                mine.forEach(a::add);
                mine.clear();
            }
            r.add("acks", a);
            return r;
        });
        b.route("easemob/msg/ack", c -> {
            List<String> theirs = acks.computeIfAbsent(c.param("to"), k -> new ArrayList<>());
            synchronized (theirs) {
                theirs.add(c.param("msgId"));
            }
            return Backend.ok();
        });
        b.route("easemob/group/list", c -> {
            String user = c.param("username");
            JsonArray out = new JsonArray();
            synchronized (ChatApi.class) {
                for (Group g : groups.values()) if (g.members.contains(user)) out.add(g.toJson());
            }
            return Backend.ok("groups", out);
        });
        b.route("easemob/group/get", c -> {
            Group g = group(c.param("groupid"));
            if (g == null) return Backend.error(404, "no such group");
            return Backend.ok("group", g.toJson());
        });
        b.route("easemob/contact/list", c -> {
            String user = c.param("username");
            Set<String> peers = new LinkedHashSet<>();
            synchronized (ChatApi.class) {
                for (Group g : groups.values()) if (g.members.contains(user)) peers.addAll(g.members);
            }
            peers.remove(user);
            JsonArray out = new JsonArray();
            peers.forEach(out::add);
            return Backend.ok("contacts", out);
        });
        b.route("easemob/blacklist/list", c -> {
            JsonArray out = new JsonArray();
            for (String key : ContactsApi.blockedSet(c.param("username"))) {
                AccountApi.Account a = ContactsApi.byOpenid(key);
                out.add(a == null ? key : a.imid);
            }
            return Backend.ok("blacklist", out);
        });
        b.route("easemob/blacklist/add", c -> {
            ContactsApi.blockedSet(c.param("username")).add(ContactsApi.blockKey(c.param("target")));
            return Backend.ok();
        });
        b.route("easemob/blacklist/remove", c -> {
            ContactsApi.blockedSet(c.param("username")).remove(ContactsApi.blockKey(c.param("target")));
            return Backend.ok();
        });
        ContactsApi.install(b);
        ChatPagesApi.install(b);
    }
}
