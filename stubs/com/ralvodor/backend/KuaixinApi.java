/*
 * Quick letters (module/kuaixin): the kindergarten's letter templates and activity stages, publishing a
 * letter to the caller's classes (each class gets a timeline post, see ClassApi.addPost), the letter's page that a
 * share links to, and the points for publishing (the first letter of a day) and for sharing a letter (once per letter).
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KuaixinApi {

    /** Points for the first letter of a day and for the first share of a letter. */
    static final int PUBLISH_POINTS = 5;
    static final int SHARE_POINTS = 2;

    /** One published letter. */
    public static final class Letter {
        public final String timelineId;
        public final String openid;
        public final String title;
        /** The parts as the app sent them (a JSON list of {type, src, url, content, ...}). */
        public final JsonArray parts;
        public final int templateId;
        public final int imageCount;
        public final int videoCount;
        public final String cover;
        public final List<Integer> checkinIds;

        Letter(String timelineId, String openid, String title, JsonArray parts, int templateId, int imageCount,
               int videoCount, String cover, List<Integer> checkinIds) {
            this.timelineId = timelineId;
            this.openid = openid;
            this.title = title;
            this.parts = parts;
            this.templateId = templateId;
            this.imageCount = imageCount;
            this.videoCount = videoCount;
            this.cover = cover;
            this.checkinIds = checkinIds;
        }
    }

    private static final Object LOCK = new Object();
    /** Templates (templateId, name, background, headUrl, thumUrl) and stage icons by kindergarten id. */
    private static final Map<Integer, JsonArray> templates = new HashMap<>();
    private static final Map<Integer, JsonArray> stages = new HashMap<>();
    private static final Map<String, Letter> letters = new LinkedHashMap<>();
    /** openid -> the day of its last letter. */
    private static final Map<String, LocalDate> lastPublished = new HashMap<>();
    /** "openid:timelineId" of letters already shared. */
    private static final Set<String> shared = new HashSet<>();
    private static int nextTemplateId = 1;

    private KuaixinApi() {
    }

    static void install(Backend b) {
        b.route("homelandapp/timeline/templatelist", KuaixinApi::templateList);
        b.route("homelandapp/timeline/publish", KuaixinApi::publish);
        b.route("h5/homeland/timeline/share_add_credit", KuaixinApi::shareCredit);
        b.routeRaw("h5/homeland/timeline/share", KuaixinApi::sharePage);
        b.onReset(() -> {
            synchronized (LOCK) {
                templates.clear();
                stages.clear();
                letters.clear();
                lastPublished.clear();
                shared.clear();
                nextTemplateId = 1;
            }
        });
    }

    /** Adds a letter template to the kindergarten (background colour "#rrggbb", head picture); returns its id. */
    public static int addTemplate(int kid, String name, String background, String headUrl) {
        synchronized (LOCK) {
            JsonObject t = new JsonObject();
            int id = nextTemplateId++;
            t.addProperty("templateId", id);
            t.addProperty("name", name);
            t.addProperty("background", background);
            t.addProperty("headUrl", headUrl);
            t.addProperty("thumUrl", headUrl);
            templates.computeIfAbsent(kid, k -> new JsonArray()).add(t);
            return id;
        }
    }

    /** Adds an activity stage (its picture) the kindergarten's letters can carry. */
    public static void addStage(int kid, String icon) {
        synchronized (LOCK) {
            JsonObject s = new JsonObject();
            s.addProperty("icon", icon);
            stages.computeIfAbsent(kid, k -> new JsonArray()).add(s);
        }
    }

    /** The letter published as this timeline post, or null. */
    public static Letter letter(String timelineId) {
        synchronized (LOCK) {
            return letters.get(timelineId);
        }
    }

    private static JsonObject templateList(Backend.Call c) {
        if (AccountApi.caller(c) == null) {
            return AccountApi.tokenError();
        }
        int kid = toInt(c.param("kid"));
        synchronized (LOCK) {
            JsonObject o = Backend.ok();
            o.addProperty("previewUrl", "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089)
                    + "/h5/homeland/timeline/share?preview=1");
            o.add("templates", templates.getOrDefault(kid, new JsonArray()).deepCopy());
            o.add("stages", stages.getOrDefault(kid, new JsonArray()).deepCopy());
            return o;
        }
    }

    private static JsonObject publish(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) {
            return AccountApi.tokenError();
        }
        String title = c.param("title").trim();
        if (title.isEmpty()) {
            return Backend.error(1, "快信标题不能为空");
        }
        JsonArray parts;
        try {
            JsonElement e = new JsonParser().parse(c.param("content"));
            parts = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return Backend.error(1, "快信内容有误");
        }
        int images = toInt(c.param("imageCount"));
        int videos = toInt(c.param("videoCount"));
        if (images + videos == 0) {
            return Backend.error(1, "快信至少要有一张图片或一段视频");
        }
        List<ClassApi.Member> authors = new ArrayList<>();
        List<Integer> checkins = new ArrayList<>();
        for (String id : c.param("checkinIds").split(",")) {
            ClassApi.Member m = ClassApi.memberByCheckin(toInt(id.trim()));
            if (m == null || !m.openid.equals(a.openid)) {
                return Backend.error(1003, "不在该班级");
            }
            authors.add(m);
            checkins.add(m.checkinid);
        }
        synchronized (LOCK) {
            String timelineId = null;
            for (ClassApi.Member m : authors) {
                long id = ClassApi.addPost(m, title);
                if (timelineId == null) {
                    timelineId = String.valueOf(id);
                }
            }
            letters.put(timelineId, new Letter(timelineId, a.openid, title, parts, toInt(c.param("templateId")),
                    images, videos, c.param("cover"), checkins));
            LocalDate today = LocalDate.now();
            int delta = today.equals(lastPublished.put(a.openid, today)) ? 0 : PUBLISH_POINTS;
            JsonObject o = Backend.ok();
            o.addProperty("timelineId", timelineId);
            o.addProperty("delta", delta);
            return o;
        }
    }

    private static JsonObject shareCredit(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) {
            return AccountApi.tokenError();
        }
        synchronized (LOCK) {
            String id = c.param("timelineId");
            if (!letters.containsKey(id)) {
                return Backend.error(1, "快信不存在");
            }
            JsonObject o = Backend.ok();
            o.addProperty("delta", shared.add(a.openid + ":" + id) ? SHARE_POINTS : 0);
            return o;
        }
    }

    /** The letter's page (title, text and pictures), as a share opens it; the preview page shows the letter the app hands it. */
    private static Backend.Raw sharePage(Backend.Call c) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if ("1".equals(c.param("preview"))) {
            html.append("<div id=\"letter\"></div><script>var l=JSON.parse(window.beiliao.previewLetter());")
                    .append("document.getElementById('letter').textContent=l.title||'';</script>");
        } else {
            Letter l = letter(c.param("timelineId"));
            if (l == null) {
                html.append("<p>快信不存在</p>");
            } else {
                html.append("<h1>").append(escape(l.title)).append("</h1>");
                for (JsonElement e : l.parts) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.has("src") && !p.get("src").isJsonNull()) {
                        html.append("<img src=\"").append(escape(p.get("src").getAsString())).append("\">");
                    }
                    if (p.has("content") && !p.get("content").isJsonNull()) {
                        html.append("<p>").append(escape(p.get("content").getAsString())).append("</p>");
                    }
                }
            }
        }
        html.append("</body></html>");
        return new Backend.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
