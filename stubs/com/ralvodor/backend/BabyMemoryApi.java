/*
 * Backend stand-in part: the time album (baby memories). Each baby (ClassApi.Member.babyId) keeps its
 * memories, newest first: a text and the photos added with it. parent/lifetime/info pages one baby's
 * memories by the last memory's time (lasttime, "0" = from the newest) with the baby's card;
 * parent/lifetime/list does the same over all the caller's babies; parent/lifetime/add adds a photo;
 * parent/lifetime/pic_add keeps a photo seen elsewhere (a class post's, from the picture viewer);
 * parent/lifetime/vedio_add (babyId, url, rid) keeps the video of class post rid as a memory (type 3, with vinfo);
 * parent/lifetime/delete (babyId, id) deletes one photo (its id) of the baby's memories, the memory with its last photo.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BabyMemoryApi {

    private static final class Memory {
        long rid;
        int babyId;
        String rtext;
        /** Seconds; every memory gets a later time than the one before. */
        long rtime;
        final List<String[]> pics = new ArrayList<>(); // url, width, height, id[, cover, seconds for a video]
    }

    /** Memories a page carries. */
    private static final int PAGE = 10;
    private static final Object LOCK = new Object();
    /** Memories by baby id, newest first. */
    private static final Map<Integer, List<Memory>> memories = new HashMap<>();
    private static long nextRid;
    private static long nextTime;
    private static long nextPicId;

    static {
        clear();
    }

    private BabyMemoryApi() {
    }

    /** Called once from Backend's part list. */
    public static void install(Backend b) {
        b.onReset(BabyMemoryApi::clear);
        b.route("parent/lifetime/info", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : info(c));
        b.route("parent/lifetime/list", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : list(c));
        b.route("parent/lifetime/add", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : add(c));
        b.route("parent/lifetime/pic_add", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : picAdd(c));
        b.route("parent/lifetime/vedio_add", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : videoAdd(c));
        b.route("parent/lifetime/delete", c -> AccountApi.caller(c) == null ? AccountApi.tokenError() : delete(c));
    }

    private static void clear() {
        synchronized (LOCK) {
            memories.clear();
            nextRid = 610001;
            nextTime = 1_700_000_000L;
            nextPicId = 1;
        }
    }

    /** Adds a memory of the member's baby with the given photo urls; returns its id. */
    public static long addMemory(ClassApi.Member baby, String text, String... pics) {
        synchronized (LOCK) {
            Memory m = new Memory();
            m.rid = nextRid++;
            m.babyId = baby.babyId;
            m.rtext = text;
            m.rtime = nextTime++;
            for (String pic : pics) {
                m.pics.add(new String[]{pic, "0", "0", String.valueOf(nextPicId++)});
            }
            memories.computeIfAbsent(baby.babyId, k -> new ArrayList<>()).add(0, m);
            return m.rid;
        }
    }

    /** The texts of the baby's memories, newest first. */
    public static List<String> textsOf(ClassApi.Member baby) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Memory m : memories.getOrDefault(baby.babyId, new ArrayList<>())) {
                out.add(m.rtext);
            }
            return out;
        }
    }

    /** The caller's place in a class for the baby named by the babyId parameter, or null. */
    private static ClassApi.Member babyOf(Backend.Call c) {
        String openid = AccountApi.caller(c).openid;
        for (ClassApi.Member m : ClassApi.checkinsOf(openid)) {
            if (String.valueOf(m.babyId).equals(c.param("babyId"))) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject info(Backend.Call c) {
        synchronized (LOCK) {
            ClassApi.Member baby = babyOf(c);
            if (baby == null) {
                return Backend.error(1003, "不是你的宝宝");
            }
            List<Memory> all = memories.getOrDefault(baby.babyId, new ArrayList<>());
            JsonObject o = page(all, c.param("lasttime"));
            JsonObject info = new JsonObject();
            info.addProperty("memberid", String.valueOf(baby.babyId));
            info.addProperty("name", baby.babyName);
            info.addProperty("photo", "");
            info.addProperty("lifenum", String.valueOf(all.size()));
            info.addProperty("title", FamilyApi.relation(AccountApi.caller(c), baby.babyId));
            o.add("info", info);
            o.addProperty("lifenum", all.size());
            return o;
        }
    }

    private static JsonObject list(Backend.Call c) {
        synchronized (LOCK) {
            List<Memory> all = new ArrayList<>();
            for (ClassApi.Member m : ClassApi.checkinsOf(AccountApi.caller(c).openid)) {
                all.addAll(memories.getOrDefault(m.babyId, new ArrayList<>()));
            }
            all.sort((a, b) -> Long.compare(b.rtime, a.rtime));
            JsonObject o = page(all, c.param("lasttime"));
            o.addProperty("lifenum", all.size());
            return o;
        }
    }

    /** The memories older than lasttime ("0" or none: from the newest), a page of them. */
    private static JsonObject page(List<Memory> newestFirst, String lasttime) {
        long before = lasttime == null || "0".equals(lasttime) ? Long.MAX_VALUE : Long.parseLong(lasttime);
        JsonArray list = new JsonArray();
        for (Memory m : newestFirst) {
            if (m.rtime >= before) continue;
            if (list.size() == PAGE) break;
            JsonObject item = new JsonObject();
            item.addProperty("rid", m.rid);
            item.addProperty("rtype", 1);
            item.addProperty("rtext", m.rtext);
            item.addProperty("rtime", String.valueOf(m.rtime));
            JsonArray pics = new JsonArray();
            for (String[] p : m.pics) {
                JsonObject pic = new JsonObject();
                pic.addProperty("data", p[0]);
                pic.addProperty("thum", p.length > 4 ? p[4] : p[0]);
                pic.addProperty("type", p.length > 4 ? 3 : 1);
                if (p.length > 4) {
                    JsonObject vinfo = new JsonObject();
                    vinfo.addProperty("data", p[0]);
                    vinfo.addProperty("thum", p[4]);
                    vinfo.addProperty("length", p[5]);
                    vinfo.addProperty("status", "3");
                    pic.add("vinfo", vinfo);
                }
                pic.addProperty("id", p[3]);
                pic.addProperty("timeadd", String.valueOf(m.rtime));
                pic.addProperty("width", Integer.parseInt(p[1]));
                pic.addProperty("height", Integer.parseInt(p[2]));
                pics.add(pic);
            }
            item.add("list", pics);
            list.add(item);
        }
        return Backend.ok("list", list);
    }

    private static JsonObject add(Backend.Call c) {
        synchronized (LOCK) {
            ClassApi.Member baby = babyOf(c);
            if (baby == null) {
                return Backend.error(1003, "不是你的宝宝");
            }
            String pic = c.param("pic");
            if (pic == null || pic.isEmpty()) {
                return Backend.error(1001, "请选择照片");
            }
            long rid = addMemory(baby, c.param("rtext"), pic);
            String[] p = memories.get(baby.babyId).get(0).pics.get(0);
            p[1] = String.valueOf(toInt(c.param("width")));
            p[2] = String.valueOf(toInt(c.param("height")));
            JsonObject o = Backend.ok();
            o.addProperty("rid", rid);
            return o;
        }
    }

    /** A photo seen elsewhere (a class post's, rid/rtype) kept as a memory of the baby, with its size. */
    private static JsonObject picAdd(Backend.Call c) {
        synchronized (LOCK) {
            ClassApi.Member baby = babyOf(c);
            if (baby == null) {
                return Backend.error(1003, "不是你的宝宝");
            }
            String url = c.param("url");
            if (url == null || url.isEmpty()) {
                return Backend.error(1001, "请选择照片");
            }
            long rid = addMemory(baby, "", url);
            String[] p = memories.get(baby.babyId).get(0).pics.get(0);
            p[1] = String.valueOf(toInt(c.param("width")));
            p[2] = String.valueOf(toInt(c.param("height")));
            JsonObject data = new JsonObject();
            data.addProperty("id", Long.parseLong(p[3]));
            data.addProperty("rid", String.valueOf(rid));
            data.addProperty("rtype", c.param("rtype"));
            return Backend.ok("data", data);
        }
    }

    /** The video of a class post (rid) kept as a memory of the baby; the post's video must be the one named (url). */
    private static JsonObject videoAdd(Backend.Call c) {
        synchronized (LOCK) {
            ClassApi.Member baby = babyOf(c);
            if (baby == null) {
                return Backend.error(1003, "不是你的宝宝");
            }
            String[] video = ClassApi.videoOf(toLong(c.param("rid")));
            if (video == null || !video[0].equals(c.param("url"))) {
                return Backend.error(1010, "该视频已被删除");
            }
            long rid = addMemory(baby, "", video[0]);
            List<String[]> pics = memories.get(baby.babyId).get(0).pics;
            String[] p = pics.get(0);
            pics.set(0, new String[]{p[0], p[1], p[2], p[3], video[1], video[2]});
            JsonObject data = new JsonObject();
            data.addProperty("id", Long.parseLong(p[3]));
            data.addProperty("rid", String.valueOf(rid));
            return Backend.ok("data", data);
        }
    }

    private static JsonObject delete(Backend.Call c) {
        synchronized (LOCK) {
            ClassApi.Member baby = babyOf(c);
            if (baby == null) {
                return Backend.error(1003, "不是你的宝宝");
            }
            List<Memory> all = memories.getOrDefault(baby.babyId, new ArrayList<>());
            for (Memory m : all) {
                for (String[] p : m.pics) {
                    if (!p[3].equals(c.param("id"))) continue;
                    m.pics.remove(p);
                    if (m.pics.isEmpty()) all.remove(m);
                    JsonObject o = Backend.ok();
                    o.addProperty("id", c.param("id"));
                    return o;
                }
            }
            return Backend.error(1010, "该照片已被删除");
        }
    }

    /** The photo addresses of the baby's memories, newest first. */
    public static List<String> photosOf(ClassApi.Member baby) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Memory m : memories.getOrDefault(baby.babyId, new ArrayList<>())) {
                for (String[] p : m.pics) out.add(p[0]);
            }
            return out;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
