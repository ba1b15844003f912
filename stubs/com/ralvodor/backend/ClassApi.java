/*
 * Stand-in for the app server's class side (part "home"): classes and their members, the class
 * timeline (posts), likes and replies, kept in memory.
 *
 * The caller is the account AccountApi knows by the request's accesstoken (an unknown token gets
 * the 1004 "token invalid" answer). An account gets into a class when the class side admits it
 * (joinClass, what the teacher side's invitation does on the real server); from then on the class
 * list, home feed, post detail, like, reply and publish endpoints below work on that state.
 * parent/timeline/delete (timelineid[, type 1]) deletes one of the caller's own posts (1005 someone else's; hiding,
 * type 2, is the teachers' and is refused). parent/notice/delete (id: a post's timelineid) removes the caller's message
 * about that post from its message box (1005 no such post).
 * parent/timeline/mine and parent/timeline/him (checkinid, lasttime, pagesize) page the posts of the member of that
 * checkin (mine: the caller's own checkin; him: a classmate's) before lasttime, newest first, as timelines[] with the
 * caller's nick there (checkinNick). parent/reply/delete_v2 (replyid) deletes one of the caller's own replies.
 * parent/class/remove (classid, babyid) takes the caller out of the class (the place for that baby).
 * parent/timeline/report (timelineid, reason) keeps a report on a post of the caller's classes.
 * A hot topic's page lists its posts with a community-side id as sourceid (topicPostId), by which the community's
 * api/like/post and api/like/cancelLike/post like them (likeTopicPost) and api/parent/reply/add replies to them
 * (replyTopicPost).
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClassApi {

    /** One class of one kindergarten. */
    public static final class Klass {
        public final int kid;
        public final String kindergartenName;
        public final int classid;
        public final String className;
        final List<Member> members = new ArrayList<>();
        /** The class tools the kindergarten turned on (name, page url), in toolbar order. */
        final List<String[]> tools = new ArrayList<>();

        Klass(int kid, String kindergartenName, int classid, String className) {
            this.kid = kid;
            this.kindergartenName = kindergartenName;
            this.classid = classid;
            this.className = className;
        }
    }

    /** One account's place in one class (a "checkin"), with the baby it is there for. */
    public static final class Member {
        public final int checkinid;
        public final String openid;
        public final String nick;
        public final int babyId;
        public final String babyName;
        public final Klass klass;

        Member(int checkinid, String openid, String nick, int babyId, String babyName, Klass klass) {
            this.checkinid = checkinid;
            this.openid = openid;
            this.nick = nick;
            this.babyId = babyId;
            this.babyName = babyName;
            this.klass = klass;
        }
    }

    static final class Reply {
        long replyid;
        Member author;
        String content;
        Reply quote;
        long created;
        String vpic;
        String size;
    }

    static final class Post {
        long timelineid;
        Member author;
        String content;
        String style;
        long created;
        final List<Reply> replies = new ArrayList<>();
        /** Pinned to the top of the class timeline (by the teacher). */
        boolean top;
        /** Members who like the post, in the order they liked it. */
        final List<Member> likes = new ArrayList<>();
        /** The post's video (url, cover, length in seconds), null for none. */
        String[] video;
        /** The reasons it was reported for, oldest first. */
        final List<String> reports = new ArrayList<>();
        /** The post's photo addresses and their sizes ("640x480"), as the publish sent them (vipcs, sizes). */
        final List<String> pics = new ArrayList<>();
        final List<String> sizes = new ArrayList<>();
        /** The hot topic the post joined (the publish screen's topicId), 0 for none. */
        int topicId;
        /** The link of a recommended social post (type 105), null for a class post. */
        String link;
    }

    /** A hot topic that class posts join (set up by the operators); times in seconds. */
    static final class Topic {
        int topicId;
        String name;
        String intro;
        String rule;
        long start;
        long end;
    }

    private static final Object LOCK = new Object();
    private static final Map<Integer, Klass> classes = new LinkedHashMap<>();
    private static final List<Member> members = new ArrayList<>();
    /** The class messages (about a class post) that each account removed from its message box: their timelineids by openid. */
    private static final Map<String, List<Long>> removedNotices = new LinkedHashMap<>();

    /** Posts by timelineid; newer posts have larger ids. */
    private static final Map<Long, Post> posts = new LinkedHashMap<>();
    private static final List<Topic> topics = new ArrayList<>();
    private static int nextCheckinid;
    private static int nextClassid;
    private static int nextBabyId;
    private static long nextTimelineid;
    private static long nextReplyid;

    static {
        clear();
    }

    private ClassApi() {
    }

    /** Called once from Backend's part list. */
    public static void install(Backend b) {
        b.onReset(ClassApi::clear);
        b.route("parent/class/list", c -> who(c) == null ? AccountApi.tokenError() : classList(who(c)));
        b.route("combine/parent_v3", c -> who(c) == null ? AccountApi.tokenError() : combinedHome(c));
        b.route("parent/timeline/feed_v3", c -> who(c) == null ? AccountApi.tokenError() : feed(c));
        b.route("parent/timeline/detail", c -> who(c) == null ? AccountApi.tokenError() : detail(c));
        b.route("parent/timeline/like_v2", c -> who(c) == null ? AccountApi.tokenError() : like(c));
        b.route("parent/timeline/like", c -> who(c) == null ? AccountApi.tokenError() : like(c));
        b.route("parent/timeline/reply_add_v2", c -> who(c) == null ? AccountApi.tokenError() : replyAdd(c));
        b.route("parent/timeline/reply", c -> who(c) == null ? AccountApi.tokenError() : replyAdd(c));
        b.route("parent/timeline/add", c -> who(c) == null ? AccountApi.tokenError() : publish(c));
        b.route("parent/timeline/delete", c -> who(c) == null ? AccountApi.tokenError() : delete(c));
        b.route("parent/notice/delete", c -> who(c) == null ? AccountApi.tokenError() : deleteNotice(c));
        b.route("parent/timeline/class_style", c -> who(c) == null ? AccountApi.tokenError() : classStyle(c));
        b.route("parent/timeline/getMoreTopTimelines", c -> who(c) == null ? AccountApi.tokenError() : moreTops(c));
        b.route("parent/timeline/mine", c -> who(c) == null ? AccountApi.tokenError() : lifeOf(c, true));
        b.route("parent/timeline/him", c -> who(c) == null ? AccountApi.tokenError() : lifeOf(c, false));
        b.route("parent/reply/delete_v2", c -> who(c) == null ? AccountApi.tokenError() : replyDelete(c));
        b.route("parent/class/remove", c -> who(c) == null ? AccountApi.tokenError() : leave(c));
        b.route("parent/timeline/report", c -> who(c) == null ? AccountApi.tokenError() : report(c));
        b.route("parent/timeline/topicTags", c -> who(c) == null ? AccountApi.tokenError() : topicList(c, "topicTags"));
        b.route("timeline/topics", c -> who(c) == null ? AccountApi.tokenError() : topicList(c, "topics"));
        b.route("timeline/topic/detail", c -> who(c) == null ? AccountApi.tokenError() : topicDetail(c));
        b.route("timeline/topic/posts", c -> who(c) == null ? AccountApi.tokenError() : topicPosts(c));
    }

    /** Removes the caller's message about a class post (id: the post's timelineid). */
    private static JsonObject deleteNotice(Backend.Call c) {
        long id;
        try {
            id = Long.parseLong(c.param("id"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        synchronized (LOCK) {
            if (!posts.containsKey(id)) return Backend.error(1005, "消息不存在");
            removedNotices.computeIfAbsent(who(c), k -> new ArrayList<>()).add(id);
        }
        return Backend.ok();
    }

    private static void clear() {
        synchronized (LOCK) {
            removedNotices.clear();
            classes.clear();
            members.clear();
            posts.clear();
            topics.clear();
            nextCheckinid = 5001;
            nextClassid = 301;
            nextBabyId = 9001;
            nextTimelineid = 700001;
            nextReplyid = 880001;
        }
    }

    /** Creates a class in kindergarten kid (or finds it by name there). */
    public static Klass createClass(int kid, String kindergartenName, String className) {
        synchronized (LOCK) {
            for (Klass k : classes.values()) {
                if (k.kid == kid && k.className.equals(className)) {
                    return k;
                }
            }
            Klass k = new Klass(kid, kindergartenName, nextClassid++, className);
            classes.put(k.classid, k);
            return k;
        }
    }

    /** The members of class classid (a copy; empty for an unknown class), for the contacts lists (chat part). */
    public static List<Member> membersOf(int classid) {
        synchronized (LOCK) {
            Klass k = classes.get(classid);
            return k == null ? new ArrayList<>() : new ArrayList<>(k.members);
        }
    }

    /** The places (checkins) of account openid in its classes, in joining order (for the home contacts tree). */
    public static List<Member> checkinsOf(String openid) {
        synchronized (LOCK) {
            List<Member> out = new ArrayList<>();
            for (Member m : members) {
                if (m.openid.equals(openid)) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The member of checkin checkinid (one account's place in one class), or null (for the class members list). */
    public static Member memberByCheckin(int checkinid) {
        synchronized (LOCK) {
            for (Member m : members) {
                if (m.checkinid == checkinid) {
                    return m;
                }
            }
            return null;
        }
    }

    /** The caller's openid (the account of the request's accesstoken), or null for an unknown token. */
    private static String who(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        return a == null ? null : a.openid;
    }

    /** Admits the account to the class as the parent of babyName, with nick shown there. */
    public static Member joinClass(AccountApi.Account account, Klass klass, String nick, String babyName) {
        return joinClass(account.openid, klass, nick, babyName);
    }

    /** Admits the account openid to the class as the parent of babyName, with nick shown there. */
    public static Member joinClass(String openid, Klass klass, String nick, String babyName) {
        synchronized (LOCK) {
            Member m = new Member(nextCheckinid++, openid, nick, nextBabyId++, babyName, klass);
            klass.members.add(m);
            members.add(m);
            return m;
        }
    }

    /** Number of posts in the class, for the server-side view of what was published. */
    public static int postCount(Klass klass) {
        synchronized (LOCK) {
            int n = 0;
            for (Post p : posts.values()) {
                if (p.author.klass == klass) n++;
            }
            return n;
        }
    }

    private static long lastPostTime;

    /** Post time in seconds, strictly after the previous post's, so the feed's time cursor (lasttime) pages without gaps. */
    private static long postTime() {
        lastPostTime = Math.max(System.currentTimeMillis() / 1000, lastPostTime + 1);
        return lastPostTime;
    }

    /** Turns on a class tool (shown in the class home's toolbar) with its name and page url. */
    public static void addTool(Klass klass, String name, String url) {
        synchronized (LOCK) {
            klass.tools.add(new String[]{name, url});
        }
    }

    /** A text post by the member in its class, as the publish endpoint keeps it; returns its timelineid. */
    public static long addPost(Member author, String content) {
        return addPost(author, content, "1");
    }

    /** A post of the given style (1 post, 2 notice, 3 timetable, 4 menu) by the member in its class; returns its timelineid. */
    public static long addPost(Member author, String content, String style) {
        synchronized (LOCK) {
            Post p = new Post();
            p.timelineid = nextTimelineid++;
            p.author = author;
            p.content = content;
            p.style = style;
            p.created = postTime();
            posts.put(p.timelineid, p);
            return p.timelineid;
        }
    }

    /** A hot topic running from start to end (seconds); class posts join it by its topicId or by its #name# in their text. */
    public static int addTopic(String name, String intro, String rule, long start, long end) {
        synchronized (LOCK) {
            Topic t = new Topic();
            t.topicId = topics.size() + 1;
            t.name = name;
            t.intro = intro;
            t.rule = rule;
            t.start = start;
            t.end = end;
            topics.add(t);
            return t.topicId;
        }
    }

    /** Attaches a video (its url, cover and length in seconds) to the post, as a video upload does; it counts as reviewed. */
    public static void attachVideo(long timelineid, String url, String cover, String seconds) {
        synchronized (LOCK) {
            posts.get(timelineid).video = new String[]{url, cover, seconds};
        }
    }

    /** Attaches photos (address and size "WxH" pairs) to the post, as the publish's vipcs/sizes do. */
    public static void attachPhotos(long timelineid, String... urlAndSize) {
        synchronized (LOCK) {
            Post p = posts.get(timelineid);
            for (int i = 0; i + 1 < urlAndSize.length; i += 2) {
                p.pics.add(urlAndSize[i]);
                p.sizes.add(urlAndSize[i + 1]);
            }
        }
    }

    /** Makes the post a recommended social post (type 105, link card style 9) that opens the link. */
    public static void makeSocial(long timelineid, String link) {
        synchronized (LOCK) {
            posts.get(timelineid).style = "9";
            posts.get(timelineid).link = link;
        }
    }

    /** Pins the post to the top of its class timeline, as the teacher side does. */
    public static void pin(long timelineid) {
        synchronized (LOCK) {
            posts.get(timelineid).top = true;
        }
    }

    /** Nicks of the members who like the post, for the server-side view. */
    public static List<String> likesOf(long timelineid) {
        synchronized (LOCK) {
            List<String> nicks = new ArrayList<>();
            for (Member m : posts.get(timelineid).likes) nicks.add(m.nick);
            return nicks;
        }
    }

    /** A reply by the member to the post, as the reply endpoint keeps it. */
    public static void addReply(Member author, long timelineid, String content) {
        synchronized (LOCK) {
            addReply(posts.get(timelineid), author, content, "", "", 0);
        }
    }

    /** Keeps a reply by the member on the post, quoting the post's reply that quoteid names (none for 0). */
    private static Reply addReply(Post p, Member author, String content, String vpic, String size, long quoteid) {
        Reply r = new Reply();
        r.replyid = nextReplyid++;
        r.author = author;
        r.content = content;
        r.created = System.currentTimeMillis() / 1000;
        r.vpic = vpic;
        r.size = size;
        for (Reply q : p.replies) {
            if (q.replyid == quoteid) r.quote = q;
        }
        p.replies.add(r);
        return r;
    }

    /** The reply texts of the post, oldest first. */
    public static List<String> repliesOf(long timelineid) {
        synchronized (LOCK) {
            List<String> texts = new ArrayList<>();
            for (Reply r : posts.get(timelineid).replies) texts.add(r.content);
            return texts;
        }
    }

    /** The post's video (url, cover, length in seconds), or null for an unknown post or one without a video. */
    public static String[] videoOf(long timelineid) {
        synchronized (LOCK) {
            Post p = posts.get(timelineid);
            return p == null || p.video == null ? null : p.video.clone();
        }
    }

    /** Starts a hot topic (as the operators do) running from now for the given days; returns its topicId. */
    public static int addTopic(String name, int days) {
        long now = System.currentTimeMillis() / 1000;
        return addTopic(name, "", "", now, now + days * 86400L);
    }

    /** How many posts joined the topic. */
    public static int topicPosts(int topicId) {
        synchronized (LOCK) {
            int n = 0;
            for (Post p : posts.values()) {
                if (p.topicId == topicId) n++;
            }
            return n;
        }
    }

    /** The reasons the post was reported for, oldest first. */
    public static List<String> reportsOf(long timelineid) {
        synchronized (LOCK) {
            return new ArrayList<>(posts.get(timelineid).reports);
        }
    }

    // ---- endpoints ----

    /** The posts of one member (the checkin's), newest first, a page before lasttime; own: the checkin is the caller's. */
    private static JsonObject lifeOf(Backend.Call c, boolean own) {
        synchronized (LOCK) {
            Member of = memberByCheckin(toInt(c.param("checkinid"), 0));
            Member viewer = of == null ? null : memberIn(who(c), of.klass);
            if (viewer == null || (own && !of.openid.equals(viewer.openid))) {
                return Backend.error(1003, "不在该班级");
            }
            long before = toLong(c.param("lasttime"), 0);
            int size = Math.max(1, toInt(c.param("pagesize"), 10));
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.author == of) list.add(0, p);
            }
            JsonArray timelines = new JsonArray();
            for (Post p : list) {
                if ((before <= 0 || p.created < before) && timelines.size() < size) {
                    timelines.add(feedItem(p, viewer));
                }
            }
            JsonObject o = Backend.ok("timelines", timelines);
            o.addProperty("checkinNick", viewer.nick);
            return o;
        }
    }

    private static JsonObject replyDelete(Backend.Call c) {
        synchronized (LOCK) {
            long replyid = toLong(c.param("replyid"), -1);
            for (Post p : posts.values()) {
                for (Reply r : p.replies) {
                    if (r.replyid != replyid) continue;
                    if (!r.author.openid.equals(who(c))) return Backend.error(1005, "只能删除自己的回复");
                    p.replies.remove(r);
                    return Backend.ok();
                }
            }
            return Backend.error(1010, "该回复已被删除");
        }
    }

    /** The caller leaves class classid: its place there for baby babyid (every place there when no baby is named). */
    private static JsonObject leave(Backend.Call c) {
        synchronized (LOCK) {
            Klass k = classes.get(toInt(c.param("classid"), 0));
            int babyid = toInt(c.param("babyid"), 0);
            List<Member> gone = new ArrayList<>();
            if (k != null) {
                for (Member m : k.members) {
                    if (m.openid.equals(who(c)) && (babyid == 0 || m.babyId == babyid)) gone.add(m);
                }
            }
            if (gone.isEmpty()) {
                return Backend.error(1003, "不在该班级");
            }
            k.members.removeAll(gone);
            members.removeAll(gone);
            return Backend.ok();
        }
    }

    private static JsonObject report(Backend.Call c) {
        synchronized (LOCK) {
            Post p = posts.get(toLong(c.param("timelineid"), -1));
            if (p == null) {
                return Backend.error(1010, "该内容已被删除");
            }
            if (memberIn(who(c), p.author.klass) == null) {
                return Backend.error(1003, "不在该班级");
            }
            p.reports.add(c.param("reason"));
            return Backend.ok();
        }
    }

    private static JsonObject classList(String openid) {
        synchronized (LOCK) {
            JsonObject o = Backend.ok();
            JsonArray checkins = new JsonArray();
            for (Member m : members) {
                if (m.openid.equals(openid)) {
                    checkins.add(checkinJson(m));
                }
            }
            o.add("checkins", checkins);
            return o;
        }
    }

    private static JsonObject combinedHome(Backend.Call c) {
        synchronized (LOCK) {
            String openid = who(c);
            JsonObject o = Backend.ok();
            o.add("/parent/checkin/list", classList(openid));
            Member first = null;
            for (Member m : members) {
                if (m.openid.equals(openid)) {
                    first = m;
                    break;
                }
            }
            if (first != null) {
                o.add("/parent/timeline/feed_v3", feedOf(first, 1, 10, ""));
            }
            return o;
        }
    }

    private static JsonObject feed(Backend.Call c) {
        synchronized (LOCK) {
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            int page = Math.max(1, toInt(c.param("page"), 1));
            int pageSize = Math.max(1, toInt(c.param("pagesize"), 10));
            return feedOf(m, page, pageSize, c.param("lasttime"));
        }
    }

    /** Posts of the member's class, newest first; lasttime (when given) pages by time instead of by page number. */
    private static JsonObject feedOf(Member viewer, int page, int pageSize, String lasttime) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.author.klass == viewer.klass) list.add(0, p);
        }
        long before = toLong(lasttime, 0);
        int from;
        if (before > 0 && page > 1) {
            from = 0;
            while (from < list.size() && list.get(from).created >= before) from++;
        } else {
            from = (page - 1) * pageSize;
        }
        JsonObject o = Backend.ok();
        o.addProperty("checkinid", String.valueOf(viewer.checkinid));
        JsonArray main = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) {
            main.add(feedItem(list.get(i), viewer));
        }
        o.add("main", main);
        JsonArray top = new JsonArray();
        for (Post p : pinnedIn(viewer.klass)) {
            if (top.size() < FEED_TOPS) top.add(feedItem(p, viewer));
        }
        o.add("top", top);
        JsonArray tools = new JsonArray();
        for (String[] t : viewer.klass.tools) {
            JsonObject tool = new JsonObject();
            tool.addProperty("cnName", t[0]);
            tool.addProperty("name", t[0]);
            tool.addProperty("url", t[1]);
            tools.add(tool);
        }
        o.add("toolbarList", tools);
        return o;
    }

    /** The caller's class posts of one style (0 = all), newest first, a page before lasttime. */
    private static JsonObject classStyle(Backend.Call c) {
        synchronized (LOCK) {
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            String style = c.param("style");
            long before = toLong(c.param("lasttime"), 0);
            int size = Math.max(1, toInt(c.param("pagesize"), 20));
            JsonArray main = new JsonArray();
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.author.klass == m.klass) list.add(0, p);
            }
            for (Post p : list) {
                boolean styleOk = style == null || "0".equals(style) || style.equals(p.style);
                if (styleOk && (before <= 0 || p.created < before) && main.size() < size) {
                    main.add(feedItem(p, m));
                }
            }
            JsonObject o = Backend.ok();
            o.addProperty("checkinid", String.valueOf(m.checkinid));
            o.addProperty("count_review", 0);
            o.add("main", main);
            o.add("top", new JsonArray());
            return o;
        }
    }

    /** How many pinned posts the feed carries; the rest come from getMoreTopTimelines. */
    private static final int FEED_TOPS = 5;

    /** The pinned posts of the class, newest first. */
    private static List<Post> pinnedIn(Klass klass) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.top && p.author.klass == klass) list.add(0, p);
        }
        return list;
    }

    /** All pinned posts of the caller's class (its first one when no checkinid comes), a page from start. */
    private static JsonObject moreTops(Backend.Call c) {
        synchronized (LOCK) {
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            List<Post> list = pinnedIn(m.klass);
            int start = Math.max(0, toInt(c.param("start"), 0));
            int size = Math.max(1, toInt(c.param("pagesize"), 20));
            JsonArray top = new JsonArray();
            for (int i = start; i < Math.min(list.size(), start + size); i++) {
                top.add(postFields(list.get(i)));
            }
            return Backend.ok("top", top);
        }
    }

    private static JsonObject detail(Backend.Call c) {
        synchronized (LOCK) {
            Post p = posts.get(toLong(c.param("timelineid"), -1));
            if (p == null) {
                return Backend.error(1010, "该内容已被删除");
            }
            Member viewer = memberIn(who(c), p.author.klass);
            if (viewer == null) {
                return Backend.error(1003, "不在该班级");
            }
            JsonObject o = Backend.ok();
            JsonObject t = postFields(p);
            t.addProperty("reply_count", String.valueOf(p.replies.size()));
            t.addProperty("liked", p.likes.contains(viewer) ? "1" : "0");
            t.add("like", likesJson(p));
            JsonArray replies = new JsonArray();
            int floor = 1;
            for (Reply r : p.replies) {
                JsonObject rj = replyFields(r);
                rj.addProperty("floor", String.valueOf(floor++));
                if (r.quote != null) {
                    JsonObject q = new JsonObject();
                    q.addProperty("content", r.quote.content);
                    q.addProperty("memberid", r.quote.author.openid);
                    q.addProperty("nick", r.quote.author.nick);
                    q.addProperty("roleid", "1");
                    q.addProperty("checkinid", String.valueOf(r.quote.author.checkinid));
                    rj.add("quote", q);
                }
                replies.add(rj);
            }
            t.add("reply", replies);
            o.add("timeline", t);
            JsonObject checkin = checkinJson(viewer);
            checkin.addProperty("id", String.valueOf(viewer.checkinid)); // the detail knows the viewer's own posts by it
            o.add("checkin", checkin);
            return o;
        }
    }

    private static JsonObject like(Backend.Call c) {
        synchronized (LOCK) {
            Post p = posts.get(toLong(c.param("timelineid"), -1));
            if (p == null) {
                return Backend.error(1010, "该内容已被删除");
            }
            Member m = memberIn(who(c), p.author.klass);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            boolean like = !"0".equals(c.param("like"));
            if (like && !p.likes.contains(m)) {
                p.likes.add(m);
            } else if (!like) {
                p.likes.remove(m);
            }
            JsonObject o = Backend.ok();
            o.add("list", likesJson(p));
            o.addProperty("like", like);
            return o;
        }
    }

    private static JsonObject replyAdd(Backend.Call c) {
        synchronized (LOCK) {
            Post p = posts.get(toLong(c.param("timelineid"), -1));
            if (p == null) {
                return Backend.error(1010, "该内容已被删除");
            }
            Member m = memberIn(who(c), p.author.klass);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            String content = c.param("content").trim();
            if (content.isEmpty() && c.param("vpic").isEmpty()) {
                return Backend.error(1, "回复内容不能为空");
            }
            Reply r = addReply(p, m, content, c.param("vpic"), c.param("size"), toLong(c.param("quoteid"), 0));
            JsonObject o = Backend.ok();
            o.addProperty("replyid", r.replyid);
            o.addProperty("sourceid", c.param("sourceid"));
            o.addProperty("sourcetype", toInt(c.param("sourcetype"), 0));
            o.addProperty("nick", m.nick);
            o.addProperty("status", 1);
            return o;
        }
    }

    private static JsonObject publish(Backend.Call c) {
        synchronized (LOCK) {
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            String content = c.param("content").trim();
            if (content.isEmpty() && c.param("vipcs").isEmpty() && c.param("video_url").isEmpty()) {
                return Backend.error(1, "发布内容不能为空");
            }
            Post p = new Post();
            p.timelineid = nextTimelineid++;
            p.author = m;
            p.content = content;
            p.style = c.param("style").isEmpty() ? "1" : c.param("style");
            p.created = postTime();
            for (String pic : c.param("vipcs").split(",")) if (!pic.isEmpty()) p.pics.add(pic);
            for (String size : c.param("sizes").split(",")) if (!size.isEmpty()) p.sizes.add(size);
            if (!c.param("video_url").isEmpty()) {
                p.video = new String[]{c.param("video_url"), c.param("video_thum"), c.param("video_length")};
            }
            p.topicId = toInt(c.param("topicId"), 0);
            posts.put(p.timelineid, p);
            JsonObject o = Backend.ok();
            o.addProperty("timelineid", String.valueOf(p.timelineid));
            return o;
        }
    }

    private static Topic topicNamed(String name) {
        for (Topic t : topics) if (t.name.equals(name)) return t;
        return null;
    }

    private static JsonObject topicJson(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("topicId", t.topicId);
        o.addProperty("name", t.name);
        o.addProperty("intro", t.intro);
        o.addProperty("activityRule", t.rule);
        o.addProperty("startTime", t.start);
        o.addProperty("endTime", t.end);
        long now = System.currentTimeMillis() / 1000;
        boolean running = t.start <= now && now < t.end;
        o.addProperty("status", running ? 1 : 0);
        o.addProperty("canJoin", running ? 1 : 0);
        o.addProperty("conJoin", running ? 1 : 0);
        return o;
    }

    /** Topics, newest first, under the key the caller reads; validStatus 2 (the publish screen's tags) keeps the running ones only. */
    private static JsonObject topicList(Backend.Call c, String key) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis() / 1000;
            List<Topic> shown = new ArrayList<>();
            for (Topic t : topics) {
                if (!"2".equals(c.param("validStatus")) || t.start <= now && now < t.end) shown.add(0, t);
            }
            JsonArray list = new JsonArray();
            for (Topic t : Backend.page(shown, Math.max(1, toInt(c.param("pageNo"), 1)), Math.max(1, toInt(c.param("pageSize"), 10)))) {
                list.add(topicJson(t));
            }
            JsonObject data = new JsonObject();
            data.add(key, list);
            return Backend.ok("data", data);
        }
    }

    private static JsonObject topicDetail(Backend.Call c) {
        synchronized (LOCK) {
            Topic t = topicNamed(c.param("topicName"));
            if (t == null) {
                return Backend.error(1, "话题不存在");
            }
            JsonObject data = new JsonObject();
            data.add("topic", topicJson(t));
            return Backend.ok("data", data);
        }
    }

    /** A topic's posts from every class: sort 2 the most liked and replied first, else newest first. */
    private static JsonObject topicPosts(Backend.Call c) {
        synchronized (LOCK) {
            Topic t = topicNamed(c.param("topicName"));
            if (t == null) {
                return Backend.error(1, "话题不存在");
            }
            Member viewer = member(c, true);
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (joined(p, t)) list.add(0, p);
            }
            if ("2".equals(c.param("sort"))) {
                list.sort((a, b) -> (b.likes.size() + b.replies.size()) - (a.likes.size() + a.replies.size()));
            }
            JsonArray main = new JsonArray();
            for (Post p : Backend.page(list, Math.max(1, toInt(c.param("pageNo"), 1)), Math.max(1, toInt(c.param("pageSize"), 10)))) {
                JsonObject item = feedItem(p, viewer);
                item.addProperty("sourceid", topicPostId(p, t));
                main.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("posts", main);
            return Backend.ok("data", data);
        }
    }

    private static boolean joined(Post p, Topic t) {
        return p.topicId == t.topicId || p.content.contains("#" + t.name + "#");
    }

    /** A topic's post as the community side knows it: the timelineid, then the topic as the 8-character plate id ending it. */
    private static String topicPostId(Post p, Topic t) {
        return p.timelineid + String.format("%08d", t.topicId);
    }

    /**
     * The community's like and unlike of a post (post_id) when it is a hot topic's post (topicPostId): the caller's
     * checkin that the topic page shows the likes for likes it or stops; null when no topic holds such a post.
     */
    static JsonObject likeTopicPost(Backend.Call c, boolean like) {
        synchronized (LOCK) {
            Post p = topicPost(c.param("post_id"));
            if (p == null) return null;
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            if (like && !p.likes.contains(m)) {
                p.likes.add(m);
            } else if (!like) {
                p.likes.remove(m);
            }
            JsonObject o = Backend.ok();
            o.addProperty("likeCount", p.likes.size());
            return o;
        }
    }

    /** The class post that a hot topic lists under this community-side id (topicPostId), or null. */
    private static Post topicPost(String id) {
        Post p = posts.get(toLong(id.substring(0, Math.max(0, id.length() - 8)), -1));
        return p == null || topics.stream().noneMatch(t -> joined(p, t) && topicPostId(p, t).equals(id)) ? null : p;
    }

    /**
     * The community's reply (api/parent/reply/add: post_id, quoteid, content, pics, pic_sizes) when post_id is a hot
     * topic's post (topicPostId): kept on the class post as a reply of the caller's checkin, quoting the post's reply
     * that quoteid names, and answered as the community's reply (replyid, nick, status); null when no topic holds such a post.
     */
    static JsonObject replyTopicPost(Backend.Call c) {
        synchronized (LOCK) {
            Post p = topicPost(c.param("post_id"));
            if (p == null) return null;
            Member m = member(c, true);
            if (m == null) {
                return Backend.error(1003, "不在该班级");
            }
            Reply r = addReply(p, m, c.param("content").trim(), c.param("pics"), c.param("pic_sizes"), toLong(c.param("quoteid"), 0));
            JsonObject reply = new JsonObject();
            reply.addProperty("replyid", String.valueOf(r.replyid));
            reply.addProperty("memberid", m.openid);
            reply.addProperty("nick", m.nick);
            reply.addProperty("content", r.content);
            reply.addProperty("status", 1);
            return Backend.ok("reply", reply);
        }
    }

    private static JsonObject delete(Backend.Call c) {
        synchronized (LOCK) {
            Post p = posts.get((long) toInt(c.param("timelineid"), 0));
            if (p == null) return Backend.error(1002, "内容已删除");
            if ("2".equals(c.param("type"))) return Backend.error(1005, "没有权限");
            if (!p.author.openid.equals(who(c))) return Backend.error(1005, "只能删除自己发布的内容");
            posts.remove(p.timelineid);
            return Backend.ok();
        }
    }

    // ---- helpers ----

    /** The caller's checkin named by the checkinid param (it must be the caller's own); else, optionally, the first. */
    private static Member member(Backend.Call c, boolean anyIfNoCheckin) {
        String openid = who(c);
        int checkinid = toInt(c.param("checkinid"), 0);
        for (Member m : members) {
            if (m.openid.equals(openid) && (checkinid == 0 ? anyIfNoCheckin : m.checkinid == checkinid)) {
                return m;
            }
        }
        return null;
    }

    private static Member memberIn(String openid, Klass klass) {
        for (Member m : klass.members) {
            if (m.openid.equals(openid)) return m;
        }
        return null;
    }

    private static JsonObject checkinJson(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("kindergartenid", String.valueOf(m.klass.kid));
        o.addProperty("kindergartenname", m.klass.kindergartenName);
        o.addProperty("classname", m.klass.className);
        o.addProperty("classid", String.valueOf(m.klass.classid));
        o.addProperty("checkinid", String.valueOf(m.checkinid));
        o.addProperty("nick", m.nick);
        o.addProperty("photo", "");
        o.addProperty("unread", "0");
        o.addProperty("class_status", 1);
        JsonArray babys = new JsonArray();
        JsonObject baby = new JsonObject();
        baby.addProperty("babyId", m.babyId);
        baby.addProperty("babyName", m.babyName);
        baby.addProperty("babyPhoto", "");
        baby.addProperty("title", 1);
        babys.add(baby);
        o.add("babys", babys);
        return o;
    }

    private static JsonObject postFields(Post p) {
        JsonObject d = new JsonObject();
        d.addProperty("timelineid", String.valueOf(p.timelineid));
        d.addProperty("kindergartenid", String.valueOf(p.author.klass.kid));
        d.addProperty("classid", String.valueOf(p.author.klass.classid));
        d.addProperty("classname", p.author.klass.className);
        d.addProperty("checkinid", String.valueOf(p.author.checkinid));
        d.addProperty("memberid", p.author.openid);
        d.addProperty("nick", p.author.nick);
        d.addProperty("photo", "");
        d.addProperty("roleid", "1");
        d.addProperty("role", "家长");
        d.addProperty("content", p.content);
        d.addProperty("style", p.style);
        d.addProperty("type", "1");
        d.addProperty("createdatetime", String.valueOf(p.created));
        d.addProperty("status", "1");
        JsonArray pics = new JsonArray();
        p.pics.forEach(pics::add);
        d.add("vpics", pics);
        JsonArray sizes = new JsonArray();
        p.sizes.forEach(sizes::add);
        d.add("size", sizes);
        if (p.video != null) {
            d.addProperty("video_url", p.video[0]);
            d.addProperty("video_thum", p.video[1]);
            d.addProperty("video_length", p.video[2]);
            d.addProperty("video_status", "3");
        }
        return d;
    }

    private static JsonObject replyFields(Reply r) {
        JsonObject rj = new JsonObject();
        rj.addProperty("replyid", String.valueOf(r.replyid));
        rj.addProperty("checkinid", String.valueOf(r.author.checkinid));
        rj.addProperty("memberid", r.author.openid);
        rj.addProperty("nick", r.author.nick);
        rj.addProperty("content", r.content);
        rj.addProperty("createdatetime", String.valueOf(r.created));
        rj.addProperty("vpic", r.vpic);
        rj.addProperty("size", r.size);
        rj.addProperty("status", "1");
        return rj;
    }

    private static JsonArray likesJson(Post p) {
        JsonArray likes = new JsonArray();
        for (Member l : p.likes) {
            JsonObject lj = new JsonObject();
            lj.addProperty("memberid", l.openid);
            lj.addProperty("nick", l.nick);
            lj.addProperty("photo", "");
            likes.add(lj);
        }
        return likes;
    }

    private static JsonObject feedItem(Post p, Member viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("listid", String.valueOf(p.timelineid));
        item.addProperty("sourcetype", 1);
        item.addProperty("sourceid", String.valueOf(p.timelineid));
        item.addProperty("createdatetime", String.valueOf(p.created));
        item.addProperty("type", p.link == null ? 1 : 105);
        JsonObject d = postFields(p);
        d.addProperty("link", p.link);
        d.add("like", likesJson(p));
        d.addProperty("liked", p.likes.contains(viewer) ? "1" : "0");
        d.addProperty("likeCount", String.valueOf(p.likes.size()));
        d.addProperty("replyCount", String.valueOf(p.replies.size()));
        d.addProperty("reply_data_count", String.valueOf(p.replies.size()));
        JsonArray replies = new JsonArray();
        for (Reply r : p.replies) {
            JsonObject rj = replyFields(r);
            rj.addProperty("sourcetype", 1);
            rj.addProperty("sourceid", String.valueOf(p.timelineid));
            if (r.quote != null) {
                rj.addProperty("quoteid", String.valueOf(r.quote.replyid));
                rj.addProperty("quotename", r.quote.author.nick);
                rj.addProperty("quotememberid", r.quote.author.openid);
            }
            replies.add(rj);
        }
        d.add("reply_data", replies);
        item.add("data", d);
        return item;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
