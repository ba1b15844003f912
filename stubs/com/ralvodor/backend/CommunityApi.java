/*
 * Stand-in for the app server's community side (part "community"): plates (topic boards), posts,
 * replies and likes, the discovery home built from them (banner, headlines, entrance tiles,
 * special topics, hot posts), the habit courses (21-day habits a parent takes up for a baby) and
 * the ability courses (lessons a baby studies one by one on the course's pages).
 *
 * Reading needs no login. Writing (post, reply, like, habit start/finish) needs the caller's
 * session (AccountApi.caller): without one the answer is errcode 1004, as the real server's.
 * The discovery page's editorial parts (banner slots, headlines, tiles, special topics) and the
 * plates and habit templates are the server's own configuration, set up in clear(); posts,
 * replies, likes and habit progress are what the app's calls make of them.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the whole community in static in-memory maps behind one lock. clear() seeds fixed plates,
 * banners, headlines, tiles, topics, experts, stories and habit templates, and it runs again on
 * every Backend reset, so nothing written through the routes outlives a reset. The public methods
 * under the tests heading let a test add or read that state directly, without going through any
 * route.
 */
public final class CommunityApi {

    static final class Plate {
        final String id;
        final String name;
        final String desc;
        final String cover;
        /** The plate's notices (post_id, title, cover), shown as its page's banner. */
        final JsonArray notices = new JsonArray();

        Plate(String id, String name, String desc, String cover) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.cover = cover;
        }
    }

    static final class Reply {
        final String id;
        final String postId;
        final String openid;
        final String nick;
        final String content;
        final String pics;
        final Reply quote;
        final long time;
        final int floor;
        final Set<String> likes = new LinkedHashSet<>();

        Reply(String id, String postId, String openid, String nick, String content, String pics, Reply quote, long time, int floor) {
            this.id = id;
            this.postId = postId;
            this.openid = openid;
            this.nick = nick;
            this.content = content;
            this.pics = pics;
            this.quote = quote;
            this.time = time;
            this.floor = floor;
        }
    }

    static final class Post {
        final String id;
        final Plate plate;
        final String openid;
        final String nick;
        final String title;
        final String content;
        final List<String> pics;
        final long time;
        int pv;
        boolean deleted;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();

        Post(String id, Plate plate, String openid, String nick, String title, String content, List<String> pics, long time) {
            this.id = id;
            this.plate = plate;
            this.openid = openid;
            this.nick = nick;
            this.title = title;
            this.content = content;
            this.pics = pics;
            this.time = time;
        }
    }

    static final class HabitTemplate {
        final String id;
        final String name;
        final String icon;
        final String summary;
        final String plateId;

        HabitTemplate(String id, String name, String icon, String summary, String plateId) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.summary = summary;
            this.plateId = plateId;
        }
    }

    /** A habit one baby has taken up: 21 daily sub-tasks, each done or not, and the date the last was done. */
    static final class HabitTask {
        final int taskid;
        final HabitTemplate template;
        final String babyid;
        final String checkinid;
        final boolean[] done = new boolean[DAYS];
        java.time.LocalDate lastDone;

        HabitTask(int taskid, HabitTemplate template, String babyid, String checkinid) {
            this.taskid = taskid;
            this.template = template;
            this.babyid = babyid;
            this.checkinid = checkinid;
        }

        int doneCount() {
            int n = 0;
            for (boolean d : done) if (d) n++;
            return n;
        }
    }

    /** An ability course (server configuration): its lessons (units), studied one by one on their pages. */
    static final class Course {
        final int id;
        final String name;
        final String plateId;
        final String[] units;

        Course(int id, String name, String plateId, String... units) {
            this.id = id;
            this.name = name;
            this.plateId = plateId;
            this.units = units;
        }
    }

    /** A baby's place in a course: how many of its lessons are studied. */
    static final class CourseTask {
        final Course course;
        final String babyid;
        int studied;

        CourseTask(Course course, String babyid) {
            this.course = course;
            this.babyid = babyid;
        }
    }

    static final int DAYS = 21;
    private static final Map<Integer, Course> courses = new LinkedHashMap<>();
    private static final List<CourseTask> courseTasks = new ArrayList<>();
    private static final Object LOCK = new Object();
    private static final Map<String, Plate> plates = new LinkedHashMap<>();
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    private static final Map<String, Reply> replies = new LinkedHashMap<>();
    private static final Map<String, HabitTemplate> templates = new LinkedHashMap<>();
    private static final List<HabitTask> habitTasks = new ArrayList<>();
    private static final JsonArray banners = new JsonArray();
    private static final JsonArray headlines = new JsonArray();
    private static final JsonArray modules = new JsonArray();
    private static final JsonArray specialTopics = new JsonArray();
    /** The daily audio stories (server configuration), newest first, each with its type (0 story, 1 poem). */
    private static final JsonArray stories = new JsonArray();
    /** Who likes each story: story id -> openids. */
    private static final Map<Long, Set<String>> storyLikes = new LinkedHashMap<>();
    /** The replies under each story, oldest first: story id -> replies (PostReply fields). */
    private static final Map<Long, List<JsonObject>> storyReplies = new LinkedHashMap<>();
    /** Who likes each story reply: reply id -> openids. */
    private static final Map<Integer, Set<String>> storyReplyLikes = new LinkedHashMap<>();
    /** Experts (server configuration): id, name, photo, title, label; each writes posts under the openid "e" + id. */
    private static final JsonArray experts = new JsonArray();
    /** The posts the editors picked for each special topic, by topic id. */
    private static final Map<Integer, List<String>> topicPosts = new LinkedHashMap<>();
    /** The posts the editors picked as their plate's essence, in the order picked. */
    private static final Set<String> essence = new LinkedHashSet<>();
    /** Reports of posts and replies, as "postId/replyId(0 for the post): reason", for the operators. */
    private static final List<String> reports = new ArrayList<>();
    /** Who follows whom: follower openid -> the openids they follow, in the order followed. */
    private static final Map<String, Set<String>> follows = new LinkedHashMap<>();
    /** Fans each parent has already seen in their fans list (the rest are new fans). */
    private static final Map<String, Set<String>> seenFans = new LinkedHashMap<>();
    private static int nextId = 1000;
    private static long clock = 1_700_000_000L;

    private CommunityApi() {
    }

    public static void install(Backend b) {
        clear();
        b.onReset(CommunityApi::clear);
        b.route("api/parent/v2/community/discover", CommunityApi::discover);
        b.route("api/parent/v1/banner/list", c -> withBanner(Backend.ok()));
        b.route("api/parent/v2/headline/list", c -> {
            return Backend.ok("data", headlineData());
        });
        b.route("api/parent/v2/baike/expert", c -> {
            JsonObject o = Backend.ok();
            synchronized (LOCK) {
                o.add("baike", specialTopics.deepCopy());
            }
            return o;
        });
        b.route("api/parent/v1/post/hot/with/ad", c -> {
            return Backend.ok("data", hotItems(page(c, "page"), pageSize(c, "page_size")));
        });
        b.route("api/parent/plate/list/revision", CommunityApi::plateList);
        b.route("api/parent/post/list/revision", CommunityApi::postList);
        b.route("api/parent/plate/recommends", CommunityApi::plateRecommends);
        b.route("api/parent/reply/list/revision", CommunityApi::memberReplies);
        b.route("api/parent/post/data", CommunityApi::postData);
        b.route("api/parent/v2/post/data", CommunityApi::postData);
        b.route("api/parent/post/replies", CommunityApi::postReplies);
        b.route("api/parent/post/add", CommunityApi::postAdd);
        b.route("api/parent/post/delete", CommunityApi::postDelete);
        b.route("api/parent/reply/add", CommunityApi::replyAdd);
        b.route("api/parent/reply/delete", CommunityApi::replyDelete);
        b.route("api/like/post", c -> likePost(c, true));
        b.route("api/like/cancelLike/post", c -> likePost(c, false));
        b.route("api/like/reply", c -> likeReply(c, true));
        b.route("api/like/cancelLike/reply", c -> likeReply(c, false));
        b.route("api/parent/ad/getAdByPostId", c -> Backend.ok());
        b.route("api/parent/report", CommunityApi::report);
        b.routeRaw("api/parent/plate/instruct", CommunityApi::plateRules);
        b.route("api/parent/v1/expert", CommunityApi::expertList);
        b.route("api/parent/v1/expert/detail", CommunityApi::expertDetail);
        b.route("api/parent/v1/topic", CommunityApi::specialTopic);
        b.route("api/app/user/self/page/follow", c -> followPage(c, false));
        b.route("api/app/user/self/page/fan", c -> followPage(c, true));
        b.route("api/parent/updateFanFollowStatus", CommunityApi::updateFollow);
        b.route("api/app/user/self/page/like", CommunityApi::likePage);
        b.route("api/parent/getUserMainPageBaseInfo", CommunityApi::userMainPage);
        b.route("api/parent/pageUserPublishPost", CommunityApi::userPosts);
        b.route("parent/course/user/course/list", CommunityApi::myCourses);
        b.route("activity/user/course/list", CommunityApi::myCourses);
        b.route("activity/course/list", CommunityApi::courseList);
        b.route("parent/course/user/course/info", CommunityApi::courseInfo);
        b.routeRaw("habit/medal.html", c -> new Backend.Raw("text/html; charset=utf-8",
                ("<html><body><h1>小红花</h1><p id=\"flowers\">" + redFlowers(c.param("babyId"))
                        + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        b.route("api/parent/v1/community", CommunityApi::communityHome);
        b.route("feed/story/list", CommunityApi::storyList);
        b.route("parent/story/info", CommunityApi::storyInfo);
        b.route("parent/story/get", CommunityApi::storyGet);
        b.route("api/parent/v2/community/discoverModule/v5", CommunityApi::recommendWaterfall);
        b.route("api/parent/v2/community/waterfallsFlowTag/app", CommunityApi::recommendWaterfall);
        b.route("api/parent/content/stream/app", CommunityApi::contentStream);
        b.route("parent/album/storys", CommunityApi::albumStories);
        b.route("parent/story/like", c -> likeStory(c, true));
        b.route("parent/story/reply/list", CommunityApi::storyReplies);
        b.route("parent/story/reply/save", CommunityApi::saveStoryReply);
        b.route("parent/story/unlike", c -> likeStory(c, false));
        b.route("parent/story/reply/like", c -> likeStoryReply(c, true));
        b.route("parent/story/reply/unlike", c -> likeStoryReply(c, false));
        b.route("api/parent/v1/baike", c -> baike());
        b.route("parent/habit/listv2", CommunityApi::habitList);
        b.route("parent/habit/detail", CommunityApi::habitDetail);
        b.route("api/parent/v1/habit/list", CommunityApi::habitPosts);
        b.route("parent/habit/draw", CommunityApi::habitDraw);
        b.route("parent/habit/finish", CommunityApi::habitFinish);
    }

    /** Back to the server's configuration, with no posts, replies, likes or habit progress. */
    static void clear() {
        synchronized (LOCK) {
            storyLikes.clear();
            storyReplies.clear();
            storyReplyLikes.clear();
            plates.clear();
            posts.clear();
            reports.clear();
            replies.clear();
            templates.clear();
            habitTasks.clear();
            courseTasks.clear();
            courses.clear();
            courses.put(51, new Course(51, "专注力小课堂", "13", "听指令做动作", "找不同", "数一数"));
            nextId = 1000;
            clock = 1_700_000_000L;
            addPlate(new Plate("11", "育儿交流", "宝宝成长的点滴", "http://127.0.0.1:18089/img/plate11.png"));
            addPlate(new Plate("12", "亲子时光", "一起玩的好点子", "http://127.0.0.1:18089/img/plate12.png"));
            addPlate(new Plate("13", "好习惯打卡", "21天养成好习惯", "http://127.0.0.1:18089/img/plate13.png"));
            replace(banners,
                    banner(1, "http://127.0.0.1:18089/img/banner1.png", "ibeiliao://plate?id=11"),
                    banner(2, "http://127.0.0.1:18089/img/banner2.png", "ibeiliao://plate?id=12"));
            replace(headlines,
                    headline(1, "春季幼儿园入园指南", "头条", "ibeiliao://communityTopic?id=21"),
                    headline(2, "宝宝挑食怎么办", "育儿", "exampleapp://columnList?plateId=11"),
                    headline(3, "亲子互动：一起做手工", "亲子", "exampleapp://columnList?columnType=2"));
            replace(modules,
                    module(1, "http://127.0.0.1:18089/img/weike.png", "exampleapp://storyList?storyType=0&title=每日故事"),
                    module(2, "http://127.0.0.1:18089/img/try.png", "ibeiliao://couponCenter"),
                    module(3, "http://127.0.0.1:18089/img/mall.png", "ibeiliao://mall"));
            replace(specialTopics,
                    topic(21, "入园焦虑", "3", "http://127.0.0.1:18089/img/topic21.png"),
                    topic(22, "睡眠习惯", "2", "http://127.0.0.1:18089/img/topic22.png"));
            replace(experts,
                    expert(41, "李医生", "http://127.0.0.1:18089/img/e41.png", "儿科主任医师", "儿童保健"),
                    expert(42, "王老师", "http://127.0.0.1:18089/img/e42.png", "幼教专家", "入园适应"));
            topicPosts.clear();
            essence.clear();
            replace(stories,
                    story(8003, 0, "小熊过河", "勇敢的小熊", 180, 1_700_200_000_000L),
                    story(8002, 0, "月亮船", "睡前的月亮", 240, 1_700_100_000_000L),
                    story(8001, 1, "春晓", "春眠不觉晓", 60, 1_700_000_000_000L),
                    story(8101, 2, "亲子手工：纸飞机", "和宝宝一起折纸飞机", 90, 1_700_300_000_000L));
            inAlbum(901, "睡前故事", stories.get(0).getAsJsonObject(), stories.get(1).getAsJsonObject());
            follows.clear();
            seenFans.clear();
            templates.put("31", new HabitTemplate("31", "早睡早起", "http://127.0.0.1:18089/img/h31.png", "每天晚上九点前上床", "13"));
            templates.put("32", new HabitTemplate("32", "自己吃饭", "http://127.0.0.1:18089/img/h32.png", "不用大人喂饭", "13"));
            templates.put("33", new HabitTemplate("33", "收拾玩具", "http://127.0.0.1:18089/img/h33.png", "玩完把玩具放回原处", "13"));
        }
    }

    // ---- the stand-in's own API, for tests ----

    /** Adds a post (with its pictures' urls, if any) as if written by that parent on the server's side; returns its id. */
    public static String addPost(String openid, String nick, String plateId, String title, String content, String... pics) {
        synchronized (LOCK) {
            Post p = new Post(String.valueOf(nextId++), plates.get(plateId), openid, nick, title, content, new ArrayList<>(java.util.Arrays.asList(pics)), clock++);
            posts.put(p.id, p);
            return p.id;
        }
    }

    /** Adds a reply to a post as if written by that parent; returns its id. */
    public static String addReply(String postId, String openid, String nick, String content) {
        synchronized (LOCK) {
            Post p = posts.get(postId);
            Reply r = new Reply(String.valueOf(nextId++), postId, openid, nick, content, "", null, clock++, p.replies.size() + 1);
            p.replies.add(r);
            replies.put(r.id, r);
            return r.id;
        }
    }

    /** Adds a notice to a plate's banner (the editors' choice): the post it opens, its title and its cover picture ("" for none). */
    public static void addNotice(String plateId, String postId, String title, String cover) {
        synchronized (LOCK) {
            JsonObject n = new JsonObject();
            n.addProperty("post_id", postId);
            n.addProperty("title", title);
            n.addProperty("cover", cover);
            plates.get(plateId).notices.add(n);
        }
    }

    /** Adds a post to a special topic's picked posts (the editors' choice). */
    public static void pickForTopic(int topicId, String postId) {
        synchronized (LOCK) {
            topicPosts.computeIfAbsent(topicId, k -> new ArrayList<>()).add(postId);
        }
    }

    /** The editors pick a post as its plate's essence (精华). */
    public static void pickAsEssence(String postId) {
        synchronized (LOCK) {
            essence.add(postId);
        }
    }

    /** One parent starts following another (as the app's follow button does). */
    public static void follow(String fromOpenid, String toOpenid) {
        synchronized (LOCK) {
            follows.computeIfAbsent(fromOpenid, k -> new LinkedHashSet<>()).add(toOpenid);
        }
    }

    /** A parent likes a post (as the app's like button does). */
    public static void like(String postId, String openid) {
        synchronized (LOCK) {
            posts.get(postId).likes.add(openid);
        }
    }

    public static boolean follows(String fromOpenid, String toOpenid) {
        synchronized (LOCK) {
            return follows.getOrDefault(fromOpenid, new LinkedHashSet<>()).contains(toOpenid);
        }
    }

    public static int postCount() {
        synchronized (LOCK) {
            int n = 0;
            for (Post p : posts.values()) if (!p.deleted) n++;
            return n;
        }
    }

    public static int replyCount(String postId) {
        synchronized (LOCK) {
            Post p = posts.get(postId);
            return p == null ? 0 : p.replies.size();
        }
    }

    public static int likeCount(String postId) {
        synchronized (LOCK) {
            Post p = posts.get(postId);
            return p == null ? 0 : p.likes.size();
        }
    }

    /** The reports made of the post (replyId 0: of the post itself), as "replyId: reason". */
    public static List<String> reportsOf(String postId) {
        List<String> found = new ArrayList<>();
        synchronized (LOCK) {
            for (String r : reports) if (r.startsWith(postId + "/")) found.add(r.substring(postId.length() + 1));
        }
        return found;
    }

    /** A plate's rules page (its 版规 link): the plate's name and what it is for. */
    private static Backend.Raw plateRules(Backend.Call c) {
        Plate p;
        synchronized (LOCK) {
            p = plates.get(c.param("plate_id"));
        }
        String body = p == null ? "<h1>版块不存在</h1>" : "<h1>" + p.name + "版规</h1><p>" + p.desc + "</p>";
        return new Backend.Raw("text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JsonObject report(Backend.Call c) {
        if (openidOf(c).isEmpty()) return AccountApi.tokenError();
        synchronized (LOCK) {
            Post p = posts.get(c.param("postId"));
            if (p == null || p.deleted) return Backend.error(3053, "帖子不存在");
            String reply = c.param("replyId").isEmpty() ? "0" : c.param("replyId");
            reports.add(p.id + "/" + reply + ": " + c.param("reason"));
            return Backend.ok();
        }
    }

    /** A parent's counts as the me tab shows them: fans, follows, likes their posts gained, fans not yet seen. */
    static int[] counts(String openid) {
        synchronized (LOCK) {
            int fans = 0;
            int fresh = 0;
            Set<String> seen = seenFans.getOrDefault(openid, new LinkedHashSet<>());
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (!e.getValue().contains(openid)) continue;
                fans++;
                if (!seen.contains(e.getKey())) fresh++;
            }
            int gained = 0;
            for (Post p : posts.values()) if (!p.deleted && p.openid.equals(openid)) gained += p.likes.size();
            return new int[]{fans, follows.getOrDefault(openid, new LinkedHashSet<>()).size(), gained, fresh};
        }
    }

    /** How many live posts and replies a parent wrote (their profile's social history). */
    static int socialCount(String openid) {
        synchronized (LOCK) {
            int n = 0;
            for (Post p : posts.values()) if (!p.deleted && p.openid.equals(openid)) n++;
            for (Reply r : replies.values()) if (r.openid.equals(openid)) n++;
            return n;
        }
    }

    /** The title of the newest live post, or null. */
    public static String lastPostTitle() {
        synchronized (LOCK) {
            String t = null;
            for (Post p : posts.values()) if (!p.deleted) t = p.title;
            return t;
        }
    }

    // ---- discovery home ----

    private static JsonObject discover(Backend.Call c) {
        JsonObject o = Backend.ok();
        int page = page(c, "page");
        withBanner(o);
        o.add("headline", headlineData());
        synchronized (LOCK) {
            o.add("baike", specialTopics.deepCopy());
        }
        o.add("communityAndTrial", hotItems(page, pageSize(c, "page_size")));
        o.addProperty("postDetail", "post_source_4");
        return o;
    }

    private static JsonObject withBanner(JsonObject o) {
        JsonObject bars = new JsonObject();
        bars.addProperty("width", 750);
        bars.addProperty("height", 300);
        synchronized (LOCK) {
            bars.add("ads", banners.deepCopy());
        }
        o.add("adBars", bars);
        return o;
    }

    private static JsonObject headlineData() {
        JsonObject d = new JsonObject();
        synchronized (LOCK) {
            d.add("headline", headlines.deepCopy());
            d.add("module", modules.deepCopy());
        }
        return d;
    }

    /** Live posts, most liked and replied first (newest first on a tie), one page of them. */
    private static JsonArray hotItems(int page, int pageSize) {
        JsonArray out = new JsonArray();
        synchronized (LOCK) {
            List<Post> live = new ArrayList<>();
            for (Post p : posts.values()) if (!p.deleted) live.add(p);
            live.sort(Comparator.comparingInt((Post p) -> p.likes.size() + p.replies.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Post p) -> p.time).reversed()));
            for (Post p : Backend.page(live, page, pageSize)) {
                JsonObject item = new JsonObject();
                item.addProperty("type", 0);
                item.add("post", article(p));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject article(Post p) {
        JsonObject a = new JsonObject();
        a.addProperty("post_id", p.id);
        a.addProperty("plate_id", p.plate == null ? "" : p.plate.id);
        a.addProperty("title", p.title);
        a.addProperty("create_time", p.time);
        a.addProperty("replys", p.replies.size());
        a.addProperty("likeCount", p.likes.size());
        a.addProperty("pv", p.pv);
        a.addProperty("memberid", memberId(p.openid));
        a.addProperty("source", 0);
        a.addProperty("nick", p.nick);
        a.addProperty("avatar", "");
        JsonArray thumbs = new JsonArray();
        for (String pic : p.pics) thumbs.add(pic);
        a.add("thumbnail", thumbs);
        a.add("cover", thumbs.deepCopy());
        return a;
    }

    // ---- plates and posts ----

    private static JsonObject plateList(Backend.Call c) {
        if (!c.param("plate_id").isEmpty()) return platePosts(c);
        JsonObject o = Backend.ok();
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (Plate p : plates.values()) {
                JsonObject j = new JsonObject();
                j.addProperty("plate_id", p.id);
                j.addProperty("name", p.name);
                j.addProperty("desc", p.desc);
                j.addProperty("icon", p.cover);
                int n = 0;
                for (Post post : posts.values()) if (!post.deleted && post.plate == p) n++;
                j.addProperty("post_count", n);
                list.add(j);
            }
        }
        o.add("list", list);
        return o;
    }

    /** One plate: its info (anyone may post), its notices and a page of its posts, newest first (20 a page). */
    private static JsonObject platePosts(Backend.Call c) {
        synchronized (LOCK) {
            Plate p = plates.get(c.param("plate_id"));
            if (p == null) return Backend.error(3004, "话题不存在");
            List<Post> mine = new ArrayList<>();
            int replyCount = 0;
            for (Post post : posts.values()) {
                if (!post.deleted && post.plate == p) {
                    mine.add(0, post);
                    replyCount += post.replies.size();
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("plate_id", p.id);
            info.addProperty("name", p.name);
            info.addProperty("photo", p.cover);
            info.addProperty("post_count", mine.size());
            info.addProperty("reply_count", replyCount);
            info.addProperty("plate_expert", 0);
            info.addProperty("canAddPost", 1);
            JsonObject o = Backend.ok();
            o.add("info", info);
            o.add("top", new JsonArray());
            o.add("notice", p.notices.deepCopy());
            o.add("main", articlePage(mine, page(c, "page"), 20));
            return o;
        }
    }

    /** A plate's essence: the live posts the editors picked (newest pick first), 15 a page; 10001 past the last. */
    private static JsonObject plateRecommends(Backend.Call c) {
        synchronized (LOCK) {
            Plate p = plates.get(c.param("plate_id"));
            if (p == null) return Backend.error(3004, "话题不存在");
            List<Post> picked = new ArrayList<>();
            for (String id : essence) {
                Post post = posts.get(id);
                if (post != null && !post.deleted && post.plate == p) picked.add(0, post);
            }
            JsonArray page = articlePage(picked, page(c, "page"), 15);
            if (page.size() == 0) return Backend.error(10001, "没有更多了");
            return Backend.ok("recommend", page);
        }
    }

    /** The community page: every plate with its counts, and each plate's three newest posts. */
    private static JsonObject communityHome(Backend.Call c) {
        JsonObject o = Backend.ok();
        o.addProperty("channelName", "社区");
        JsonArray plateList = new JsonArray();
        JsonArray latests = new JsonArray();
        synchronized (LOCK) {
            for (Plate p : plates.values()) {
                List<Post> mine = new ArrayList<>();
                int replyCount = 0;
                for (Post post : posts.values()) {
                    if (!post.deleted && post.plate == p) {
                        mine.add(0, post);
                        replyCount += post.replies.size();
                    }
                }
                JsonObject j = new JsonObject();
                j.addProperty("plate_id", p.id);
                j.addProperty("name", p.name);
                j.addProperty("desc", p.desc);
                j.addProperty("photo", p.cover);
                j.addProperty("post_count", mine.size());
                j.addProperty("reply_count", replyCount);
                plateList.add(j);
                JsonObject latest = j.deepCopy();
                JsonArray newest = new JsonArray();
                for (int i = 0; i < mine.size() && i < 3; i++) newest.add(article(mine.get(i)));
                latest.add("posts", newest);
                latests.add(latest);
            }
        }
        o.add("plates", plateList);
        o.add("latests", latests);
        return o;
    }

    private static JsonObject postList(Backend.Call c) {
        if (c.params.containsKey("targetid")) return memberPosts(c);
        JsonObject o = Backend.ok();
        String plateId = c.param("plate_id");
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            List<Post> all = new ArrayList<>(posts.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Post p = all.get(i);
                if (!p.deleted && (plateId.isEmpty() || p.plate != null && p.plate.id.equals(plateId))) {
                    list.add(article(p));
                }
            }
        }
        o.add("list", list);
        return o;
    }

    /** The live posts a member (targetid "0": the caller) replied to, the latest reply first, a page of them. */
    private static JsonObject memberReplies(Backend.Call c) {
        String who = c.param("targetid");
        if ("0".equals(who)) {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            who = me.openid;
        }
        synchronized (LOCK) {
            List<Post> replied = new ArrayList<>();
            Map<Post, Long> last = new LinkedHashMap<>();
            for (Reply r : replies.values()) {
                Post p = posts.get(r.postId);
                if (p == null || p.deleted || !r.openid.equals(who)) continue;
                replied.remove(p);
                replied.add(0, p);
                last.put(p, r.time);
            }
            JsonArray page = articlePage(replied, page(c, "page"), pageSize(c, "pageSize"));
            for (com.google.gson.JsonElement e : page) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("reply_date", last.get(posts.get(a.get("post_id").getAsString())));
            }
            return Backend.ok("data", page);
        }
    }

    /** A member's posts (targetid "0": the caller's own), newest first, a page of them. */
    private static JsonObject memberPosts(Backend.Call c) {
        String who = c.param("targetid");
        if ("0".equals(who)) {
            AccountApi.Account me = AccountApi.caller(c);
            if (me == null) return AccountApi.tokenError();
            who = me.openid;
        }
        synchronized (LOCK) {
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.values()) if (!p.deleted && p.openid.equals(who)) mine.add(0, p);
            return Backend.ok("data", articlePage(mine, page(c, "page"), pageSize(c, "pageSize")));
        }
    }

    private static JsonObject postData(Backend.Call c) {
        String me = openidOf(c);
        synchronized (LOCK) {
            Post p = posts.get(c.param("post_id"));
            if (p == null || p.deleted) {
                return Backend.error(3041, "帖子已删除");
            }
            p.pv++;
            JsonObject o = Backend.ok();
            JsonObject post = new JsonObject();
            post.addProperty("post_id", p.id);
            post.addProperty("plate_id", p.plate == null ? "" : p.plate.id);
            post.addProperty("plate_name", p.plate == null ? "" : p.plate.name);
            post.addProperty("title", p.title);
            post.addProperty("content", p.content);
            post.addProperty("native_content", p.content);
            post.addProperty("post_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT)
                    .format(new java.util.Date(p.time * 1000L)));
            post.addProperty("replys", p.replies.size());
            post.addProperty("pv", p.pv);
            post.addProperty("nick", p.nick);
            post.addProperty("photo", "");
            post.addProperty("memberid", memberId(p.openid));
            post.addProperty("isLike", p.likes.contains(me) ? 1 : 0);
            post.addProperty("likeCount", p.likes.size());
            post.addProperty("canDeletePost", !me.isEmpty() && me.equals(p.openid) ? 1 : 0);
            JsonArray pics = new JsonArray();
            for (String pic : p.pics) pics.add(pic);
            post.add("pics", pics);
            o.add("post", post);
            JsonObject plate = new JsonObject();
            plate.addProperty("plate_id", p.plate == null ? "" : p.plate.id);
            plate.addProperty("name", p.plate == null ? "" : p.plate.name);
            o.add("plateStr", plate);
            JsonObject member = new JsonObject();
            member.addProperty("memberid", memberId(p.openid));
            member.addProperty("nick", p.nick);
            o.add("memberStr", member);
            JsonObject publisher = new JsonObject();
            publisher.addProperty("memberId", memberId(p.openid));
            publisher.addProperty("name", p.nick);
            publisher.addProperty("photo", "");
            AccountApi.Account author = ContactsApi.byOpenid(p.openid);
            FamilyApi.Profile profile = author == null ? null : FamilyApi.profile(author);
            publisher.addProperty("shortIntro", profile == null ? "" : profile.shortIntro);
            publisher.addProperty("followStatus", follows.getOrDefault(me, new LinkedHashSet<>()).contains(p.openid) ? 1 : 0);
            o.add("publisherInfo", publisher);
            return o;
        }
    }

    /** Replies of a post, 20 a page, oldest first (order=asc) or newest first; type=hot: most liked. */
    private static JsonObject postReplies(Backend.Call c) {
        String me = openidOf(c);
        synchronized (LOCK) {
            Post p = posts.get(c.param("post_id"));
            if (p == null || p.deleted) {
                return Backend.error(3041, "帖子已删除");
            }
            List<Reply> list = new ArrayList<>(p.replies);
            if ("hot".equals(c.param("type"))) {
                list.removeIf(r -> r.likes.isEmpty());
                list.sort(Comparator.comparingInt((Reply r) -> r.likes.size()).reversed());
            } else if ("desc".equals(c.param("order"))) {
                java.util.Collections.reverse(list);
            }
            int size = pageSize(c, "pagesize");
            int page = page(c, "page");
            JsonObject o = Backend.ok();
            o.addProperty("total_count", list.size());
            o.addProperty("total_page", (list.size() + size - 1) / size);
            JsonArray out = new JsonArray();
            for (Reply r : Backend.page(list, page, size)) {
                out.add(reply(r, me));
            }
            o.add("replies", out);
            JsonObject post = new JsonObject();
            post.addProperty("post_id", p.id);
            post.addProperty("title", p.title);
            post.addProperty("memberid", String.valueOf(memberId(p.openid)));
            o.add("post", post);
            return o;
        }
    }

    private static JsonObject reply(Reply r, String me) {
        JsonObject j = new JsonObject();
        j.addProperty("replyid", r.id);
        j.addProperty("post_id", r.postId);
        j.addProperty("memberid", String.valueOf(memberId(r.openid)));
        j.addProperty("nick", r.nick);
        j.addProperty("photo", "");
        j.addProperty("pics", r.pics);
        j.addProperty("content", r.content);
        j.addProperty("createdatetime", r.time);
        j.addProperty("floor", r.floor);
        j.addProperty("status", 0);
        j.addProperty("isLike", r.likes.contains(me) ? 1 : 0);
        j.addProperty("likeCount", r.likes.size());
        if (r.quote != null) {
            JsonObject q = new JsonObject();
            q.addProperty("replyid", r.quote.id);
            q.addProperty("nick", r.quote.nick);
            q.addProperty("content", r.quote.content);
            j.add("quote", q);
        }
        return j;
    }

    /**
     * A new post in a plate: title 2 to 20 characters, body from the rich-text JSON (its text
     * items) or plain content; pictures from its image items.
     */
    private static JsonObject postAdd(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String title = c.param("title").trim();
        List<String> pics = new ArrayList<>();
        String body = c.param("content");
        String rich = c.param("contentRichJson");
        if (!rich.isEmpty()) {
            StringBuilder text = new StringBuilder();
            try {
                for (com.google.gson.JsonElement e : new JsonParser().parse(rich).getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    JsonObject item = e.getAsJsonObject();
                    for (String k : new String[]{"text", "content"}) {
                        if (item.has(k) && item.get(k).isJsonPrimitive()) text.append(item.get(k).getAsString());
                    }
                    for (String k : new String[]{"url", "image", "pic"}) {
                        if (item.has(k) && item.get(k).isJsonPrimitive()) pics.add(item.get(k).getAsString());
                    }
                }
            } catch (RuntimeException e) {
                return Backend.error(3001, "内容格式错误");
            }
            body = text.toString();
        }
        if (title.length() < 2 || title.length() > 20) return Backend.error(3002, "标题需要2-20个字");
        if (body.trim().isEmpty() && pics.isEmpty()) return Backend.error(3003, "内容不能为空");
        synchronized (LOCK) {
            Plate plate = plates.get(c.param("plate_id"));
            if (plate == null) return Backend.error(3004, "话题不存在");
            Post p = new Post(String.valueOf(nextId++), plate, a.openid, nickOf(a), title, body, pics, clock++);
            posts.put(p.id, p);
            JsonObject o = Backend.ok();
            o.addProperty("post_id", p.id);
            o.addProperty("plate_id", plate.id);
            return o;
        }
    }

    private static JsonObject postDelete(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            Post p = posts.get(c.param("post_id"));
            if (p == null || p.deleted) return Backend.error(3041, "帖子已删除");
            if (!p.openid.equals(a.openid)) return Backend.error(3042, "只能删除自己的帖子");
            p.deleted = true;
            return Backend.ok();
        }
    }

    private static JsonObject replyAdd(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String content = c.param("content").trim();
        String pics = c.param("pics");
        if (content.isEmpty() && pics.isEmpty()) return Backend.error(3003, "回复内容不能为空");
        JsonObject topicPost = ClassApi.replyTopicPost(c); // a hot topic's class post, replied to from the topic's page
        if (topicPost != null) return topicPost;
        synchronized (LOCK) {
            Post p = posts.get(c.param("post_id"));
            if (p == null || p.deleted) return Backend.error(3041, "帖子已删除");
            Reply quote = replies.get(c.param("quoteid"));
            Reply r = new Reply(String.valueOf(nextId++), p.id, a.openid, nickOf(a), content, pics,
                    quote != null && quote.postId.equals(p.id) ? quote : null, clock++, p.replies.size() + 1);
            p.replies.add(r);
            replies.put(r.id, r);
            return Backend.ok("reply", reply(r, a.openid));
        }
    }

    private static JsonObject replyDelete(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            Reply r = replies.get(c.param("replyid"));
            if (r == null) return Backend.error(3043, "回复不存在");
            if (!r.openid.equals(a.openid)) return Backend.error(3042, "只能删除自己的回复");
            replies.remove(r.id);
            Post p = posts.get(r.postId);
            if (p != null) p.replies.remove(r);
            return Backend.ok();
        }
    }

    private static JsonObject likePost(Backend.Call c, boolean like) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject topicPost = ClassApi.likeTopicPost(c, like); // a hot topic's class post, liked from the topic's page
        if (topicPost != null) return topicPost;
        synchronized (LOCK) {
            Post p = posts.get(c.param("post_id"));
            if (p == null || p.deleted) return Backend.error(3041, "帖子已删除");
            if (like) p.likes.add(a.openid);
            else p.likes.remove(a.openid);
            JsonObject o = Backend.ok();
            o.addProperty("likeCount", p.likes.size());
            return o;
        }
    }

    private static JsonObject likeReply(Backend.Call c, boolean like) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            Reply r = replies.get(c.param("replyid"));
            if (r == null) return Backend.error(3043, "回复不存在");
            if (like) r.likes.add(a.openid);
            else r.likes.remove(a.openid);
            JsonObject o = Backend.ok();
            o.addProperty("likeCount", r.likes.size());
            return o;
        }
    }

    // ---- habits ----

    private static HabitTask task(String babyid, String templateId) {
        for (HabitTask t : habitTasks) {
            if (t.babyid.equals(babyid) && t.template.id.equals(templateId)) return t;
        }
        return null;
    }

    private static HabitTask taskById(String taskid) {
        for (HabitTask t : habitTasks) {
            if (String.valueOf(t.taskid).equals(taskid)) return t;
        }
        return null;
    }

    /** The habits of a baby: every template, with the baby's task and state (0 not started, 1 going, 2 done). */
    private static JsonObject habitList(Backend.Call c) {
        String babyid = c.param("babyid");
        JsonObject o = Backend.ok();
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (HabitTemplate t : templates.values()) {
                HabitTask task = task(babyid, t.id);
                JsonObject h = new JsonObject();
                h.addProperty("templateid", t.id);
                h.addProperty("name", t.name);
                h.addProperty("icon", t.icon);
                h.addProperty("taskid", task == null ? "" : String.valueOf(task.taskid));
                h.addProperty("status", task == null ? 0 : task.doneCount() >= DAYS ? 2 : 1);
                h.addProperty("teacher", 0);
                list.add(h);
            }
        }
        o.add("habits", list);
        o.addProperty("desc_url", "http://127.0.0.1:18089/habit/desc.html");
        o.addProperty("medal_url", "http://127.0.0.1:18089/habit/medal.html");
        return o;
    }

    /** The posts under a habit's detail: those of the plates its community tags name, newest first, ten a page. */
    private static JsonObject habitPosts(Backend.Call c) {
        List<String> tags = java.util.Arrays.asList(c.param("tags").split(","));
        synchronized (LOCK) {
            List<Post> shown = new ArrayList<>();
            for (Post p : posts.values()) {
                if (!p.deleted && p.plate != null && tags.contains(p.plate.id)) shown.add(0, p);
            }
            JsonArray list = new JsonArray();
            for (Post p : Backend.page(shown, page(c, "page"), 10)) {
                JsonObject j = new JsonObject();
                j.addProperty("title", p.title);
                j.addProperty("plate_id", p.plate.id);
                j.addProperty("post_id", p.id);
                j.addProperty("view_count", p.pv);
                j.addProperty("reply_count", p.replies.size());
                j.addProperty("avatar", "");
                j.addProperty("nick", p.nick);
                j.addProperty("image", p.pics.isEmpty() ? "" : p.pics.get(0));
                j.addProperty("reply_date", p.replies.isEmpty() ? p.time : p.replies.get(p.replies.size() - 1).time);
                list.add(j);
            }
            return Backend.ok("data", list);
        }
    }

    private static JsonObject habitDetail(Backend.Call c) {
        synchronized (LOCK) {
            // without a taskid, the habit the class place's (checkinid) baby took up, if any
            ClassApi.Member asking = ClassApi.memberByCheckin(parseInt(c.param("checkinid")));
            HabitTask task = c.params.containsKey("taskid") ? taskById(c.param("taskid"))
                    : asking == null ? null : task(String.valueOf(asking.babyId), c.param("templateid"));
            HabitTemplate t = task != null ? task.template : templates.get(c.param("templateid"));
            if (t == null) return Backend.error(3051, "习惯不存在");
            JsonObject o = Backend.ok();
            JsonObject info = new JsonObject();
            info.addProperty("name", t.name);
            info.addProperty("icon", t.icon);
            info.addProperty("summary", t.summary);
            info.addProperty("plate_id", t.plateId);
            info.addProperty("community_tags", t.plateId);
            info.addProperty("templateid", t.id);
            info.addProperty("taskid", task == null ? 0 : task.taskid);
            int joined = 0;
            for (HabitTask h : habitTasks) if (h.template == t) joined++;
            info.addProperty("join_count", joined);
            info.addProperty("color", "#FFB74D");
            info.addProperty("anim_url", "http://127.0.0.1:18089/habit/anim" + t.id + ".html");
            JsonArray audios = new JsonArray();
            JsonObject audio = new JsonObject();
            audio.addProperty("name", t.name);
            audio.addProperty("url", "http://127.0.0.1:18089/habit/audio" + t.id + ".mp3");
            audio.addProperty("duration", 30);
            audios.add(audio);
            info.add("audios", audios);
            o.add("info", info);
            // no task list for a habit the baby has not taken up
            if (task != null) {
                JsonArray tasks = new JsonArray();
                // today is the day done today, else the next day not done
                int n = task.doneCount();
                int today = Math.min(java.time.LocalDate.now().equals(task.lastDone) ? n - 1 : n, DAYS - 1);
                for (int d = 0; d < DAYS; d++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("subtaskid", task.taskid * 100 + d + 1);
                    s.addProperty("taskid", task.taskid);
                    s.addProperty("order", d + 1);
                    s.addProperty("day", d + 1);
                    s.addProperty("templateid", Integer.parseInt(t.id));
                    s.addProperty("recordid", task.done[d] ? task.taskid * 100 + d + 1 : 0);
                    s.addProperty("today", d == today ? 1 : 0);
                    tasks.add(s);
                }
                o.add("tasks", tasks);
            }
            JsonArray habitPosts = new JsonArray();
            for (Post p : posts.values()) {
                if (!p.deleted && p.plate != null && p.plate.id.equals(t.plateId)) {
                    JsonObject j = new JsonObject();
                    j.addProperty("title", p.title);
                    j.addProperty("plate_id", p.plate.id);
                    j.addProperty("post_id", p.id);
                    habitPosts.add(j);
                }
            }
            o.add("posts", habitPosts);
            // the baby of the habit's task, or else the baby of the class place (checkinid) asking; its class
            ClassApi.Member place = asking != null && (task == null || String.valueOf(asking.babyId).equals(task.babyid))
                    ? asking : task == null ? null : ClassApi.memberByCheckin(parseInt(task.checkinid));
            int babyid = task != null ? parseInt(task.babyid) : place != null ? place.babyId : 0;
            o.addProperty("babyid", babyid);
            if (place != null) {
                o.addProperty("babyname", place.babyName);
                o.addProperty("classid", place.klass.classid);
                o.addProperty("classname", place.klass.className);
                o.addProperty("kindergartenid", place.klass.kid);
                o.addProperty("kindergartenname", place.klass.kindergartenName);
            }
            return o;
        }
    }

    /** Takes up a habit for a baby (once per baby and habit). */
    private static JsonObject habitDraw(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            HabitTemplate t = templates.get(c.param("templateid"));
            if (t == null) return Backend.error(3051, "习惯不存在");
            String babyid = c.param("babyid");
            HabitTask task = task(babyid, t.id);
            if (task == null) {
                task = new HabitTask(nextId++, t, babyid, c.param("checkinid"));
                habitTasks.add(task);
            }
            JsonObject o = Backend.ok();
            o.addProperty("taskid", task.taskid);
            return o;
        }
    }

    /** Marks the next day of a habit done. */
    private static JsonObject habitFinish(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            HabitTask task = c.params.containsKey("taskid") ? taskById(c.param("taskid"))
                    : task(c.param("babyid"), c.param("templateid"));
            if (task == null) return Backend.error(3052, "还没有开始这个习惯");
            int n = task.doneCount();
            if (n >= DAYS) return Backend.error(3053, "已经完成了全部21天");
            task.done[n] = true;
            task.lastDone = java.time.LocalDate.now();
            JsonObject o = Backend.ok();
            o.addProperty("day", n + 1);
            o.addProperty("finished", n + 1 >= DAYS ? 1 : 0);
            return o;
        }
    }

    // ---- habit courses ----

    private static JsonObject course(HabitTemplate t, HabitTask task) {
        JsonObject j = new JsonObject();
        j.addProperty("courseId", Integer.parseInt(t.id));
        j.addProperty("name", t.name);
        j.addProperty("cover", t.icon);
        j.addProperty("courseType", 1);
        j.addProperty("courseTypeName", "好习惯");
        j.addProperty("isHabit", 1);
        j.addProperty("fitPeople", t.summary);
        int joined = 0;
        for (HabitTask h : habitTasks) if (h.template == t) joined++;
        j.addProperty("joinNum", joined);
        j.addProperty("totalUnit", DAYS);
        j.addProperty("finishedUnit", task == null ? 0 : task.doneCount());
        j.addProperty("taskId", task == null ? 0 : task.taskid);
        j.addProperty("todayStatus", task == null ? 0 : 2);
        return j;
    }

    /** A baby's habit courses, unfinished and finished, with the pages about them. */
    private static JsonObject myCourses(Backend.Call c) {
        String babyId = c.param("babyId");
        synchronized (LOCK) {
            JsonArray unfinished = new JsonArray();
            JsonArray finished = new JsonArray();
            int days = 0;
            for (HabitTask h : habitTasks) {
                if (!h.babyid.equals(babyId)) continue;
                days += h.doneCount();
                (h.doneCount() >= DAYS ? finished : unfinished).add(course(h.template, h));
            }
            for (CourseTask t : courseTasks) {
                if (t.babyid.equals(babyId)) (t.studied >= t.course.units.length ? finished : unfinished).add(course(t.course, t));
            }
            JsonObject o = Backend.ok();
            o.addProperty("studyDuration", days);
            o.addProperty("introUrl", "http://127.0.0.1:18089/habit/desc.html");
            o.addProperty("medalUrl", "http://127.0.0.1:18089/habit/medal.html?babyId=" + babyId);
            o.addProperty("listUrl", "http://127.0.0.1:18089/habit/list.html");
            o.add("unfinisheds", unfinished);
            o.add("finisheds", finished);
            return o;
        }
    }

    /** The course catalogue: ability courses (none on this server) and the habit courses. */
    private static JsonObject courseList(Backend.Call c) {
        synchronized (LOCK) {
            JsonObject ability = new JsonObject();
            ability.addProperty("courseType", 2);
            ability.addProperty("courseTypeName", "能力课");
            JsonArray abilities = new JsonArray();
            for (Course a : courses.values()) abilities.add(course(a, courseTask(c.param("babyId"), a.id)));
            ability.add("courseList", abilities);
            JsonObject habits = new JsonObject();
            habits.addProperty("courseType", 1);
            habits.addProperty("courseTypeName", "好习惯");
            JsonArray list = new JsonArray();
            for (HabitTemplate t : templates.values()) list.add(course(t, task(c.param("babyId"), t.id)));
            habits.add("courseList", list);
            JsonArray data = new JsonArray();
            data.add(ability);
            data.add(habits);
            return Backend.ok("data", data);
        }
    }

    private static CourseTask courseTask(String babyid, int courseId) {
        for (CourseTask t : courseTasks) {
            if (t.babyid.equals(babyid) && t.course.id == courseId) return t;
        }
        return null;
    }

    private static JsonObject course(Course a, CourseTask task) {
        JsonObject j = new JsonObject();
        j.addProperty("courseId", a.id);
        j.addProperty("name", a.name);
        j.addProperty("cover", "http://127.0.0.1:18089/img/course" + a.id + ".png");
        j.addProperty("courseType", 2);
        j.addProperty("courseTypeName", "能力课");
        j.addProperty("isHabit", 0);
        int joined = 0;
        for (CourseTask t : courseTasks) if (t.course == a) joined++;
        j.addProperty("joinNum", joined);
        j.addProperty("totalUnit", a.units.length);
        j.addProperty("finishedUnit", task == null ? 0 : task.studied);
        j.addProperty("detailUrl", "http://127.0.0.1:18089/course/" + a.id + ".html?courseId=" + a.id);
        return j;
    }

    /** One course's lesson catalogue for a baby: each lesson with its page, status 1 once the baby studied it. */
    private static JsonObject courseInfo(Backend.Call c) {
        synchronized (LOCK) {
            Course a = courses.get(parseInt(c.param("courseId")));
            if (a == null) return Backend.error(3061, "课程不存在");
            CourseTask task = courseTask(c.param("babyId"), a.id);
            JsonObject o = course(a, task);
            o.addProperty("errcode", 0);
            o.addProperty("errmsg", "");
            o.addProperty("plateId", a.plateId);
            JsonArray units = new JsonArray();
            for (int i = 0; i < a.units.length; i++) {
                JsonObject u = new JsonObject();
                u.addProperty("unitId", a.id * 100 + i + 1);
                u.addProperty("sequenceId", String.valueOf(i + 1));
                u.addProperty("name", a.units[i]);
                u.addProperty("status", task != null && i < task.studied ? 1 : 0);
                u.addProperty("detailUrl", "http://127.0.0.1:18089/course/" + a.id + "/" + (i + 1) + ".html");
                units.add(u);
            }
            o.add("units", units);
            return o;
        }
    }

    /** The baby takes up a course on its page (once) and studies its next lessons there. */
    public static void studyCourse(String babyId, int courseId, int lessons) {
        synchronized (LOCK) {
            CourseTask task = courseTask(babyId, courseId);
            if (task == null) courseTasks.add(task = new CourseTask(courses.get(courseId), babyId));
            task.studied = Math.min(task.studied + lessons, task.course.units.length);
        }
    }

    /** Days of habits a baby has done: one red flower each. */
    public static int redFlowers(String babyId) {
        synchronized (LOCK) {
            int n = 0;
            for (HabitTask h : habitTasks) if (h.babyid.equals(babyId)) n += h.doneCount();
            return n;
        }
    }

    // ---- encyclopedia ----

    /**
     * The encyclopedia: its three entrances (habits, health, abilities: the server's pages) and the
     * special topics as knowledge, one tab per age ("3岁"), in the order the editors set the topics.
     */
    private static JsonObject baike() {
        JsonArray habit = new JsonArray();
        habit.add(entrance("好习惯", "21天养成好习惯", "habit"));
        habit.add(entrance("好身体", "宝宝健康小知识", "health"));
        habit.add(entrance("好能力", "能力培养有方法", "ability"));
        Map<String, JsonArray> byAge = new LinkedHashMap<>();
        synchronized (LOCK) {
            for (com.google.gson.JsonElement e : specialTopics) {
                JsonObject t = e.getAsJsonObject();
                JsonObject topic = new JsonObject();
                topic.add("id", t.get("id"));
                topic.add("title", t.get("title"));
                topic.add("cover", t.get("cover"));
                topic.addProperty("des", t.get("age").getAsString() + "岁宝宝");
                byAge.computeIfAbsent(t.get("age").getAsString() + "岁", k -> new JsonArray()).add(topic);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byAge.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("category", e.getKey());
            category.add("topics", e.getValue());
            data.add(category);
        }
        JsonObject o = Backend.ok();
        o.add("habit", habit);
        o.add("data", data);
        return o;
    }

    private static JsonObject entrance(String name, String des, String page) {
        JsonObject j = new JsonObject();
        j.addProperty("name", name);
        j.addProperty("des", des);
        j.addProperty("url", "http://127.0.0.1:18089/baike/" + page + ".html");
        j.addProperty("icon", "http://127.0.0.1:18089/img/baike_" + page + ".png");
        return j;
    }

    // ---- stories ----

    private static JsonObject story(long id, int type, String title, String intro, int seconds, long startTime) {
        JsonObject j = new JsonObject();
        j.addProperty("storyId", id);
        j.addProperty("storyType", type);
        j.addProperty("title", title);
        j.addProperty("shortIntro", intro);
        j.addProperty("cover", "http://127.0.0.1:18089/img/story" + id + ".png");
        j.addProperty("audioUrl", "http://127.0.0.1:18089/story/" + id + (type == 2 ? ".mp4" : ".mp3")); // column 2: video
        j.addProperty("audioDuration", seconds);
        j.addProperty("startTime", startTime);
        j.addProperty("pvCount", 0);
        return j;
    }

    /** Puts the stories into an album (server configuration): each story names its album. */
    private static void inAlbum(long albumId, String name, JsonObject... members) {
        for (JsonObject story : members) {
            story.addProperty("albumId", albumId);
            story.addProperty("albumName", name);
            JsonObject info = new JsonObject();
            info.addProperty("thumbnail", "http://127.0.0.1:18089/img/album" + albumId + ".png");
            story.add("albumInfo", info);
        }
    }

    /** An album (albumId) with a page (pageNo, pageSize) of its stories, in the list's order; each look counts one view. */
    private static JsonObject albumStories(Backend.Call c) {
        long albumId = parseInt(c.param("albumId"));
        synchronized (LOCK) {
            List<JsonObject> inIt = new ArrayList<>();
            for (com.google.gson.JsonElement e : stories) {
                JsonObject story = e.getAsJsonObject();
                if (story.has("albumId") && story.get("albumId").getAsLong() == albumId) inIt.add(story);
            }
            if (inIt.isEmpty()) return Backend.error(1, "专辑不存在");
            JsonObject album = new JsonObject();
            album.addProperty("id", albumId);
            album.addProperty("albumName", inIt.get(0).get("albumName").getAsString());
            album.addProperty("thumbnail", inIt.get(0).getAsJsonObject("albumInfo").get("thumbnail").getAsString());
            album.addProperty("storyCount", inIt.size());
            int pv = 0;
            for (JsonObject story : inIt) pv += story.get("pvCount").getAsInt();
            album.addProperty("pvCount", pv);
            JsonArray list = new JsonArray();
            for (JsonObject story : Backend.page(inIt, page(c, "pageNo"), pageSize(c, "pageSize"))) {
                JsonObject j = new JsonObject();
                for (String k : new String[]{"storyId", "albumId", "title", "shortIntro", "cover", "audioUrl", "audioDuration", "pvCount"}) {
                    j.add(k, story.get(k));
                }
                j.addProperty("thumbnail", story.get("cover").getAsString());
                list.add(j);
            }
            JsonObject data = new JsonObject();
            data.add("album", album);
            data.addProperty("columnType", inIt.get(0).get("storyType").getAsInt());
            data.add("storys", list);
            return Backend.ok("data", data);
        }
    }

    /** A page (pageNo, pageSize) of the stories of one type. */
    private static JsonObject storyList(Backend.Call c) {
        int type = parseInt(c.param("storyType"));
        int page = page(c, "pageNo");
        int size = pageSize(c, "pageSize");
        List<JsonObject> ofType = new ArrayList<>();
        synchronized (LOCK) {
            for (com.google.gson.JsonElement e : stories) {
                if (e.getAsJsonObject().get("storyType").getAsInt() == type) ofType.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject story : Backend.page(ofType, page, size)) data.add(story);
        return Backend.ok("data", data);
    }

    /**
     * One story for the player (storyId) with its neighbours among the stories of its type, in the
     * list's order (prev is the newer one, next the older); each look counts one play view (pvCount).
     * Column 0 is the night stories, 1 the morning poems.
     */
    private static JsonObject storyInfo(Backend.Call c) {
        long id = parseInt(c.param("storyId"));
        synchronized (LOCK) {
            JsonObject found = byId(stories, "storyId", id);
            if (found == null) return Backend.error(1, "故事不存在");
            found.addProperty("pvCount", found.get("pvCount").getAsInt() + 1);
            List<JsonObject> ofType = new ArrayList<>();
            for (com.google.gson.JsonElement e : stories) {
                if (e.getAsJsonObject().get("storyType").getAsInt() == found.get("storyType").getAsInt()) ofType.add(e.getAsJsonObject());
            }
            int at = ofType.indexOf(found);
            String me = openidOf(c);
            JsonObject data = new JsonObject();
            if (at > 0) data.add("prev", playable(ofType.get(at - 1), me));
            data.add("current", playable(found, me));
            if (at + 1 < ofType.size()) data.add("next", playable(ofType.get(at + 1), me));
            return Backend.ok("data", data);
        }
    }

    /** One story on its own (storyId), as the video story screen shows it; each look counts one view. */
    private static JsonObject storyGet(Backend.Call c) {
        synchronized (LOCK) {
            JsonObject found = byId(stories, "storyId", parseInt(c.param("storyId")));
            if (found == null) return Backend.error(1, "故事不存在");
            found.addProperty("pvCount", found.get("pvCount").getAsInt() + 1);
            return Backend.ok("data", playable(found, openidOf(c)));
        }
    }

    private static JsonObject playable(JsonObject story, String me) {
        JsonObject j = story.deepCopy();
        Set<String> likes = storyLikes.getOrDefault(story.get("storyId").getAsLong(), new LinkedHashSet<>());
        j.addProperty("likeCount", likes.size());
        j.addProperty("isLike", likes.contains(me) ? 1 : 0);
        j.addProperty("replyCount", storyReplies.getOrDefault(story.get("storyId").getAsLong(), new ArrayList<>()).size());
        j.addProperty("columnType", story.get("storyType").getAsInt());
        j.addProperty("thumbnail", story.get("cover").getAsString());
        j.addProperty("shareUrl", "http://127.0.0.1:18089/story/" + story.get("storyId").getAsLong() + ".html");
        return j;
    }

    /** A parent likes (or stops liking) a story; needs the session. */
    private static JsonObject likeStory(Backend.Call c, boolean like) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        long id = parseInt(c.param("storyId"));
        synchronized (LOCK) {
            Set<String> likes = storyLikes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (like) likes.add(me.openid);
            else likes.remove(me.openid);
            JsonObject o = Backend.ok();
            o.addProperty("likeCount", likes.size());
            return o;
        }
    }

    /**
     * A page of a story's replies, newest first: the first page without lastId (or 0), then the
     * ones older than lastId; with the story's like state for the caller.
     */
    private static JsonObject storyReplies(Backend.Call c) {
        long id = parseInt(c.param("storyId"));
        int lastId = parseInt(c.param("lastId"));
        String me = openidOf(c);
        synchronized (LOCK) {
            List<JsonObject> all = storyReplies.getOrDefault(id, new ArrayList<>());
            JsonArray list = new JsonArray();
            boolean more = false;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject reply = all.get(i);
                if (lastId > 0 && reply.get("replyId").getAsInt() >= lastId) continue;
                if (list.size() == 20) {
                    more = true;
                    break;
                }
                JsonObject shown = reply.deepCopy();
                Set<String> replyLikes = storyReplyLikes.getOrDefault(reply.get("replyId").getAsInt(), new LinkedHashSet<>());
                shown.addProperty("likeCount", replyLikes.size());
                shown.addProperty("isLike", replyLikes.contains(me) ? 1 : 0);
                list.add(shown);
            }
            Set<String> likes = storyLikes.getOrDefault(id, new LinkedHashSet<>());
            JsonObject o = Backend.ok();
            o.addProperty("totalCount", all.size());
            o.addProperty("hasMore", more);
            o.addProperty("isLike", likes.contains(me) ? 1 : 0);
            o.addProperty("likeCount", likes.size());
            o.add("list", list);
            return o;
        }
    }

    /** A parent likes (or stops liking) a reply under a story; needs the session. */
    private static JsonObject likeStoryReply(Backend.Call c, boolean like) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        int id = parseInt(c.param("replyId"));
        synchronized (LOCK) {
            boolean found = false;
            for (List<JsonObject> all : storyReplies.values()) {
                for (JsonObject r : all) found |= r.get("replyId").getAsInt() == id;
            }
            if (!found) return Backend.error(3043, "回复不存在");
            Set<String> likes = storyReplyLikes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (like) likes.add(me.openid);
            else likes.remove(me.openid);
            return Backend.ok();
        }
    }

    /** A parent replies to a story (quoteId: the reply answered); needs the session and some text or a picture. */
    private static JsonObject saveStoryReply(Backend.Call c) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        if (c.param("content").isEmpty() && c.param("pic").isEmpty()) return Backend.error(1, "回复内容不能为空");
        return Backend.ok("data", addStoryReply(parseInt(c.param("storyId")), me.openid, nickOf(me), c.param("content"),
                c.param("pic"), parseInt(c.param("quoteId"))));
    }

    /** Adds a reply under a story, as the app's reply does; returns it. */
    public static JsonObject addStoryReply(long storyId, String openid, String nick, String content, String pic, int quoteId) {
        synchronized (LOCK) {
            List<JsonObject> all = storyReplies.computeIfAbsent(storyId, k -> new ArrayList<>());
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", nextId++);
            reply.addProperty("memberId", memberId(openid));
            reply.addProperty("nick", nick);
            reply.addProperty("content", content);
            reply.addProperty("pic", pic);
            reply.addProperty("createTime", clock++ * 1000);
            reply.addProperty("floor", all.size() + 1);
            reply.addProperty("likeCount", 0);
            reply.addProperty("isLike", 0);
            for (JsonObject quoted : all) {
                if (quoteId > 0 && quoted.get("replyId").getAsInt() == quoteId) reply.add("quote", quoted.deepCopy());
            }
            all.add(reply);
            return reply.deepCopy();
        }
    }

    /** How many parents like the story. */
    public static int storyLikeCount(long storyId) {
        synchronized (LOCK) {
            return storyLikes.getOrDefault(storyId, new LinkedHashSet<>()).size();
        }
    }

    // ---- helpers ----

    private static void addPlate(Plate p) {
        plates.put(p.id, p);
    }

    private static void replace(JsonArray into, JsonObject... items) {
        while (into.size() > 0) into.remove(0);
        for (JsonObject i : items) into.add(i);
    }

    private static JsonObject banner(int id, String pic, String url) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("pic", pic);
        j.addProperty("url", url);
        j.addProperty("width", 750);
        j.addProperty("height", 300);
        return j;
    }

    private static JsonObject headline(int id, String title, String tag, String link) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("title", title);
        j.addProperty("tag", tag);
        j.addProperty("link", link);
        return j;
    }

    private static JsonObject module(int type, String photo, String link) {
        JsonObject j = new JsonObject();
        j.addProperty("entranceType", type);
        j.addProperty("photo", photo);
        j.addProperty("link", link);
        return j;
    }

    // ---- follows, fans and likes ----

    private static String nameOf(String openid) {
        for (AccountApi.Account a : AccountApi.accounts.values()) {
            if (a.openid.equals(openid)) return a.name;
        }
        return "";
    }

    /** The caller's follows (or fans), a page of them, with both directions of following. */
    private static JsonObject followPage(Backend.Call c, boolean fans) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        int page = page(c, "page");
        int size = pageSize(c, "pageSize");
        synchronized (LOCK) {
            List<String> people = new ArrayList<>();
            if (fans) {
                for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                    if (e.getValue().contains(me.openid)) people.add(e.getKey());
                }
            } else {
                people.addAll(follows.getOrDefault(me.openid, new LinkedHashSet<>()));
            }
            Set<String> seen = seenFans.computeIfAbsent(me.openid, k -> new LinkedHashSet<>());
            JsonArray list = new JsonArray();
            for (String other : Backend.page(people, page, size)) {
                JsonObject j = new JsonObject();
                j.addProperty("userId", parseInt(other));
                j.addProperty("name", nameOf(other));
                j.addProperty("photo", "");
                j.addProperty("shortIntro", "");
                j.addProperty("followStatus", follows.getOrDefault(me.openid, new LinkedHashSet<>()).contains(other) ? 1 : 0);
                j.addProperty("beFollowed", follows.getOrDefault(other, new LinkedHashSet<>()).contains(me.openid) ? 1 : 0);
                j.addProperty("userIsNewFan", fans && !seen.contains(other) ? 1 : 0);
                list.add(j);
            }
            if (fans) seen.addAll(people);
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", people.size());
            data.addProperty("pageSize", size);
            data.addProperty("pageNO", page);
            data.add("list", list);
            return Backend.ok("data", data);
        }
    }

    /** followStatus 1 follows the member, 0 stops following. */
    private static JsonObject updateFollow(Backend.Call c) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        String other = c.param("memberId");
        if (other.isEmpty() || other.equals(me.openid)) return Backend.error(3061, "不能关注自己");
        synchronized (LOCK) {
            Set<String> mine = follows.computeIfAbsent(me.openid, k -> new LinkedHashSet<>());
            if ("1".equals(c.param("followStatus"))) mine.add(other);
            else mine.remove(other);
        }
        return Backend.ok();
    }

    /** A member's personal page: name, counts (posts, fans, follows, likes gained) and whether the caller follows them. */
    private static JsonObject userMainPage(Backend.Call c) {
        String me = openidOf(c);
        String member = c.param("memberId");
        synchronized (LOCK) {
            String name = nameOf(member);
            int published = 0;
            int gained = 0;
            for (Post p : posts.values()) {
                if (p.deleted || !p.openid.equals(member)) continue;
                published++;
                gained += p.likes.size();
                if (name.isEmpty()) name = p.nick;
            }
            int fans = 0;
            for (Set<String> f : follows.values()) if (f.contains(member)) fans++;
            int following = follows.getOrDefault(member, new LinkedHashSet<>()).size();
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            data.addProperty("photo", "");
            data.addProperty("shortIntro", "");
            data.addProperty("publishCount", published);
            data.addProperty("publishCountText", String.valueOf(published));
            data.addProperty("fanCount", fans);
            data.addProperty("fanCountText", String.valueOf(fans));
            data.addProperty("followCount", following);
            data.addProperty("followCountText", String.valueOf(following));
            data.addProperty("gainLikeCount", gained);
            data.addProperty("gainLikeCountText", String.valueOf(gained));
            data.addProperty("followStatus", follows.getOrDefault(me, new LinkedHashSet<>()).contains(member) ? 1 : 0);
            return Backend.ok("data", data);
        }
    }

    /** A member's own posts, newest first, a page of them. */
    private static JsonObject userPosts(Backend.Call c) {
        String me = openidOf(c);
        String member = c.param("memberId");
        synchronized (LOCK) {
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.values()) if (!p.deleted && p.openid.equals(member)) mine.add(0, p);
            JsonArray list = new JsonArray();
            for (Post p : Backend.page(mine, page(c, "page"), pageSize(c, "pageSize"))) {
                JsonObject j = new JsonObject();
                j.addProperty("post_id", p.id);
                j.addProperty("plate_id", p.plate == null ? "" : p.plate.id);
                j.addProperty("title", p.title);
                j.addProperty("nick", p.nick);
                j.addProperty("memberid", String.valueOf(memberId(p.openid)));
                j.addProperty("avatar", "");
                j.addProperty("create_time", p.time);
                j.addProperty("pv", p.pv);
                j.addProperty("isLike", p.likes.contains(me) ? 1 : 0);
                j.addProperty("likeCount", p.likes.size());
                j.addProperty("replys", p.replies.size());
                JsonArray pics = new JsonArray();
                for (String pic : p.pics) pics.add(pic);
                j.add("cover", pics);
                j.add("thumbnail", pics);
                j.addProperty("picOrVideo", p.pics.isEmpty() ? 0 : 1);
                list.add(j);
            }
            return Backend.ok("post", list);
        }
    }

    /** The posts the caller likes, newest first, a page of them. */
    private static JsonObject likePage(Backend.Call c) {
        AccountApi.Account me = AccountApi.caller(c);
        if (me == null) return AccountApi.tokenError();
        synchronized (LOCK) {
            List<Post> liked = new ArrayList<>();
            for (Post p : posts.values()) if (!p.deleted && p.likes.contains(me.openid)) liked.add(0, p);
            JsonObject data = new JsonObject();
            data.add("list", articlePage(liked, page(c, "page"), pageSize(c, "pageSize")));
            return Backend.ok("data", data);
        }
    }

    private static JsonObject expert(int id, String name, String photo, String title, String label) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("name", name);
        j.addProperty("photo", photo);
        j.addProperty("title", title);
        j.addProperty("label", label);
        return j;
    }

    /** The experts, a page of them, each with the title of their newest post. */
    private static JsonObject expertList(Backend.Call c) {
        int page = page(c, "page");
        int size = pageSize(c, "page_size");
        JsonObject o = Backend.ok();
        JsonArray out = new JsonArray();
        synchronized (LOCK) {
            for (int i = (page - 1) * size; i < experts.size() && i < page * size; i++) {
                JsonObject e = experts.get(i).getAsJsonObject().deepCopy();
                String newest = "";
                for (Post p : posts.values()) {
                    if (!p.deleted && p.openid.equals("e" + e.get("id").getAsInt())) newest = p.title;
                }
                e.addProperty("post_title", newest);
                out.add(e);
            }
        }
        o.add("experts", out);
        return o;
    }

    /** One expert and a page of their posts, newest first. */
    private static JsonObject expertDetail(Backend.Call c) {
        int id = parseInt(c.param("expertid"));
        synchronized (LOCK) {
            JsonObject expert = byId(experts, "id", id);
            if (expert != null) expert = expert.deepCopy();
            if (expert == null) return Backend.error(3051, "专家不存在");
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.values()) if (!p.deleted && p.openid.equals("e" + id)) mine.add(0, p);
            JsonObject o = Backend.ok();
            o.add("expert", expert);
            o.add("main", articlePage(mine, page(c, "page"), pageSize(c, "page_size")));
            return o;
        }
    }

    /** A special topic: its title and cover, and a page of the posts picked for it. */
    private static JsonObject specialTopic(Backend.Call c) {
        int id = parseInt(c.param("topicid"));
        synchronized (LOCK) {
            JsonObject topic = byId(specialTopics, "id", id);
            if (topic == null) return Backend.error(3052, "专题不存在");
            List<Post> picked = new ArrayList<>();
            for (String pid : topicPosts.getOrDefault(id, new ArrayList<>())) {
                Post p = posts.get(pid);
                if (p != null && !p.deleted) picked.add(p);
            }
            JsonObject o = Backend.ok();
            JsonObject t = new JsonObject();
            t.addProperty("title", topic.get("title").getAsString());
            t.addProperty("cover", topic.get("cover").getAsString());
            t.addProperty("des", topic.get("title").getAsString() + "，" + picked.size() + "篇");
            o.add("topic", t);
            o.add("main", articlePage(picked, page(c, "page"), pageSize(c, "page_size")));
            return o;
        }
    }

    // ---- the recommend waterfall and the post feed (content stream) ----

    /**
     * The recommend waterfall: the plates as its tags, and a page of the posts (all, or of the plate
     * that is modules[0].tagId), newest first. Each is shown in the post feed (isContentStream 2).
     */
    private static JsonObject recommendWaterfall(Backend.Call c) {
        JsonObject module = new JsonObject();
        try {
            JsonArray modules = new com.google.gson.JsonParser().parse(c.param("modules")).getAsJsonArray();
            if (modules.size() > 0) module = modules.get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return Backend.error(1, "参数错误");
        }
        String tagId = module.has("tagId") ? module.get("tagId").getAsString() : "";
        int page = Math.max(1, module.has("page") ? parseInt(module.get("page").getAsString()) : 1);
        int size = module.has("page_size") ? parseInt(module.get("page_size").getAsString()) : 20;
        String me = openidOf(c);
        synchronized (LOCK) {
            JsonArray tags = new JsonArray();
            for (Plate p : plates.values()) {
                JsonObject t = new JsonObject();
                t.addProperty("tagId", parseInt(p.id));
                t.addProperty("tagName", p.name);
                tags.add(t);
            }
            List<Post> shown = new ArrayList<>();
            for (Post p : posts.values()) {
                if (!p.deleted && (tagId.isEmpty() || p.plate != null && p.plate.id.equals(tagId))) shown.add(0, p);
            }
            JsonArray hot = new JsonArray();
            for (Post p : Backend.page(shown, page, size <= 0 ? 20 : size)) {
                JsonObject post = article(p);
                post.addProperty("id", parseInt(p.id));
                post.addProperty("tagId", p.plate == null ? 0 : parseInt(p.plate.id));
                post.addProperty("isContentStream", 2);
                post.addProperty("isLike", p.likes.contains(me) ? 1 : 0);
                JsonObject item = new JsonObject();
                item.add("post", post);
                hot.add(item);
            }
            JsonObject o = Backend.ok();
            o.add("tagList", tags);
            o.add("hotTopic", hot);
            return o;
        }
    }

    /** The post feed from a post (postId): that post, then the other posts of its plate, newest first. */
    private static JsonObject contentStream(Backend.Call c) {
        String me = openidOf(c);
        synchronized (LOCK) {
            Post first = posts.get(c.param("postId"));
            if (first == null || first.deleted) return Backend.error(3041, "帖子已删除");
            List<Post> feed = new ArrayList<>();
            feed.add(first);
            for (Post p : posts.values()) {
                if (p != first && !p.deleted && p.plate == first.plate) feed.add(1, p);
            }
            JsonArray data = new JsonArray();
            for (Post p : feed) {
                JsonObject post = new JsonObject();
                post.addProperty("postId", p.id);
                post.addProperty("plateId", p.plate == null ? "" : p.plate.id);
                post.addProperty("title", p.title);
                post.addProperty("content", p.content);
                post.addProperty("createTime", p.time);
                post.addProperty("likeCount", p.likes.size());
                post.addProperty("replyCount", p.replies.size());
                post.addProperty("isLike", p.likes.contains(me) ? 1 : 0);
                post.add("user", feedUser(p.openid, p.nick, me));
                JsonArray images = new JsonArray();
                for (String pic : p.pics) {
                    JsonObject img = new JsonObject();
                    img.addProperty("url", pic);
                    images.add(img);
                }
                post.add("imagesList", images);
                JsonObject share = new JsonObject();
                share.addProperty("shareUrl", "http://127.0.0.1:18089/post/" + p.id + ".html");
                share.addProperty("defaultContent", p.title);
                post.add("shareInfo", share);
                JsonObject item = new JsonObject();
                item.add("post", post);
                JsonArray comments = new JsonArray();
                if (!p.replies.isEmpty()) comments.add(feedComment(p.replies.get(0), me));
                item.add("commentList", comments);
                for (Reply r : p.replies) {
                    if (r.openid.equals(me)) item.add("myComment", feedComment(r, me));
                }
                data.add(item);
            }
            return Backend.ok("data", data);
        }
    }

    private static JsonObject feedUser(String openid, String nick, String me) {
        JsonObject u = new JsonObject();
        u.addProperty("memberId", memberId(openid));
        u.addProperty("name", nick);
        u.addProperty("photo", "");
        u.addProperty("shortIntro", "");
        u.addProperty("followStatus", follows.getOrDefault(me, new LinkedHashSet<>()).contains(openid) ? 1 : 0);
        return u;
    }

    private static JsonObject feedComment(Reply r, String me) {
        JsonObject j = new JsonObject();
        j.addProperty("content", r.content);
        j.add("user", feedUser(r.openid, r.nick, me));
        return j;
    }

    private static JsonArray articlePage(List<Post> list, int page, int size) {
        JsonArray out = new JsonArray();
        for (Post p : Backend.page(list, page, size)) {
            JsonObject a = article(p);
            a.addProperty("createdatetime", p.time);
            a.addProperty("reply_data_count", p.replies.size());
            a.addProperty("photo", "");
            out.add(a);
        }
        return out;
    }

    private static JsonObject topic(int id, String title, String age, String cover) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("title", title);
        j.addProperty("age", age);
        j.addProperty("cover", cover);
        return j;
    }

    private static String openidOf(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        return a == null ? "" : a.openid;
    }

    private static String nickOf(AccountApi.Account a) {
        return a.name == null || a.name.isEmpty() ? "家长" + a.openid : a.name;
    }

    private static int memberId(String openid) {
        return parseInt(openid);
    }

    /** The last entry of the list whose idKey holds id, or null. */
    private static JsonObject byId(JsonArray list, String idKey, long id) {
        JsonObject found = null;
        for (com.google.gson.JsonElement e : list) {
            if (e.getAsJsonObject().get(idKey).getAsLong() == id) found = e.getAsJsonObject();
        }
        return found;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int page(Backend.Call c, String name) {
        return Math.max(1, parseInt(c.param(name)));
    }

    private static int pageSize(Backend.Call c, String name) {
        int n = parseInt(c.param(name));
        return n <= 0 ? 20 : Math.min(n, 100);
    }
}
