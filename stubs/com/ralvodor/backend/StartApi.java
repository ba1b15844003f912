/*
 * Backend stand-in, start part: the cold-start ad configuration, the splash (boot image) the server
 * picks for a launch, and the record of splash clicks. State in memory; reset() brings back the
 * default configuration (no start-up ad, 3000 ms load limit, 3000 ms display, hot-start splash at most every
 * 600 s) and no boot image.
 *
 * Endpoints (paths as in res/values/strings_start.xml):
 *   coldboot/adConfig            -> the configuration fields (DspConfigBean): hasAdStartUp, maxLoadStartAdMillis,
 *                                   showStartAdMillis, hotStartAdIntervalTime, defaultTab, the other ad switches
 *   parent/activityad/bootimg    -> bootId and bootimg [{ad_id, cover, url, title, width, height, countdown,
 *                                   media_type}], the boot images an operator put up (addBootImage); an empty list
 *                                   when there is none
 *   parent/activityad/click      ad_id, bootId -> counts a click on that boot image (clicks(adId))
 *   parent/system/patch          -> patch (download URL, "" when none) and sort (its version) of the latest hot-fix
 *                                   patch published (publishPatch)
 *   parent/update                versionName, versionCode -> latest, url (download URL, "" when the caller's version
 *                                   is the newest), title, updateContent, force: the latest release (publishRelease)
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StartApi {

    private static final JsonObject config = new JsonObject();
    private static final List<JsonObject> bootImages = new ArrayList<>();
    private static final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
    private static int nextAdId = 1;
    private static int bootId = 1;
    private static String patchUrl = "";
    private static int patchSort;
    /** Per account (openid): its chat ban, and whether it is on the new main screen. */
    private static final Map<String, JsonObject> bans = new ConcurrentHashMap<>();
    private static final Set<String> newVersion = ConcurrentHashMap.newKeySet();
    /** The latest release of the app: its version code and name, and where it is downloaded (none: code 0). */
    private static int releaseCode;
    private static String releaseName = "";
    private static String releaseUrl = "";

    private StartApi() {
    }

    static void install(Backend b) {
        clear();
        b.onReset(StartApi::clear);
        b.route("coldboot/adConfig", c -> adConfig());
        b.route("parent/activityad/bootimg", c -> bootImage());
        b.route("parent/activityad/click", StartApi::click);
        b.route("parent/system/patch", c -> patch());
        b.route("parent/client/restart", StartApi::restart);
        b.route("parent/update", StartApi::update);
    }

    static synchronized void clear() {
        for (String key : new ArrayList<>(config.keySet())) {
            config.remove(key);
        }
        config.addProperty("hasAdStartUp", 0);
        config.addProperty("maxLoadStartAdMillis", 3000);
        config.addProperty("showStartAdMillis", 3000);
        config.addProperty("hotStartAdIntervalTime", 600);
        config.addProperty("defaultTab", "");
        bootImages.clear();
        clicks.clear();
        nextAdId = 1;
        bootId = 1;
        patchUrl = "";
        patchSort = 0;
        bans.clear();
        newVersion.clear();
        releaseCode = 0;
        releaseName = "";
        releaseUrl = "";
    }

    /** Publishes a release of the app (its version code and name, and its download URL). */
    public static synchronized void publishRelease(int versionCode, String versionName, String url) {
        releaseCode = versionCode;
        releaseName = versionName;
        releaseUrl = url;
    }

    private static synchronized JsonObject update(Backend.Call c) {
        int mine;
        try {
            mine = Integer.parseInt(c.param("versionCode").trim());
        } catch (NumberFormatException e) {
            mine = 0;
        }
        boolean newer = releaseCode > mine;
        JsonObject o = Backend.ok();
        o.addProperty("latest", newer ? releaseName : c.param("versionName"));
        o.addProperty("url", newer ? releaseUrl : "");
        o.addProperty("title", newer ? "新版本" + releaseName : "");
        o.addProperty("updateContent", "");
        o.addProperty("force", "0");
        return o;
    }

    /** Publishes a hot-fix patch; each new one has a higher sort. */
    public static synchronized void publishPatch(String url) {
        patchUrl = url;
        patchSort++;
    }

    private static synchronized JsonObject patch() {
        JsonObject o = Backend.ok();
        o.addProperty("patch", patchUrl);
        o.addProperty("sort", patchSort);
        return o;
    }

    /** Changes one configuration field, as an operator would on the server. */
    public static synchronized void setConfig(String key, Number value) {
        config.addProperty(key, value);
    }

    /** Puts up a boot image; returns its ad id. */
    public static synchronized int addBootImage(String cover, String url, String title) {
        JsonObject img = new JsonObject();
        int adId = nextAdId++;
        img.addProperty("ad_id", String.valueOf(adId));
        img.addProperty("cover", cover);
        img.addProperty("url", url);
        img.addProperty("title", title);
        img.addProperty("width", 1080);
        img.addProperty("height", 1920);
        img.addProperty("countdown", 3);
        img.addProperty("media_type", 0);
        bootImages.add(img);
        bootId++;
        return adId;
    }

    public static int clicks(int adId) {
        Integer n = clicks.get(adId);
        return n == null ? 0 : n;
    }

    private static synchronized JsonObject adConfig() {
        JsonObject o = Backend.ok();
        for (Map.Entry<String, com.google.gson.JsonElement> e : config.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private static synchronized JsonObject bootImage() {
        JsonObject o = Backend.ok();
        JsonArray list = new JsonArray();
        for (JsonObject img : bootImages) {
            list.add(img.deepCopy());
        }
        o.addProperty("bootId", bootImages.isEmpty() ? "" : String.valueOf(bootId));
        o.add("bootimg", list);
        AdsApi.splashExtras(o);
        return o;
    }

    private static JsonObject click(Backend.Call c) {
        int adId;
        try {
            adId = Integer.parseInt(c.param("ad_id").trim());
        } catch (NumberFormatException e) {
            return Backend.error(1, "ad_id");
        }
        clicks.merge(adId, 1, Integer::sum);
        return Backend.ok();
    }

    /** Bans the account from chatting for days days (0: for good), as an operator would. */
    public static void banUser(String openid, String reason, int days) {
        JsonObject ban = new JsonObject();
        ban.addProperty("ban", "1");
        ban.addProperty("reason", reason);
        ban.addProperty("ban_type", "1");
        ban.addProperty("ban_days", String.valueOf(days));
        bans.put(openid, ban);
    }

    /** Puts the account on the new (4.0) main screen, or back on the old one. */
    public static void setNewVersion(String openid, boolean on) {
        if (on) {
            newVersion.add(openid);
        } else {
            newVersion.remove(openid);
        }
    }

    private static JsonObject restart(Backend.Call c) {
        AccountApi.Account caller = AccountApi.caller(c);
        if (caller == null) {
            return AccountApi.tokenError();
        }
        JsonObject o = Backend.ok();
        JsonArray domain = new JsonArray();
        domain.add(c.headers.getOrDefault("host", "127.0.0.1").replaceFirst(":\\d+$", ""));
        o.add("domain", domain);
        JsonArray schemas = new JsonArray();
        for (String scheme : new String[]{"weixin://", "alipays://", "taobao://"}) {
            schemas.add(scheme);
        }
        o.add("schemas", schemas);
        o.add("data", new JsonObject());
        JsonObject ban = bans.get(caller.openid);
        if (ban == null) {
            ban = new JsonObject();
            ban.addProperty("ban", "0");
        }
        o.add("user_ban", ban.deepCopy());
        o.addProperty("groupVersion", newVersion.contains(caller.openid) ? 1 : 0);
        JsonArray classes = new JsonArray();
        Set<Integer> seen = new java.util.HashSet<>();
        for (ClassApi.Member place : ClassApi.checkinsOf(caller.openid)) {
            if (!seen.add(place.klass.classid)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("i", place.klass.classid);
            item.addProperty("a", place.klass.className);
            JsonArray rows = new JsonArray();
            for (ClassApi.Member m : ClassApi.membersOf(place.klass.classid)) {
                AccountApi.Account a = ContactsApi.byOpenid(m.openid);
                JsonArray row = new JsonArray();
                row.add(m.openid);
                row.add(a == null ? "" : a.mobile);
                row.add(m.nick);
                row.add(a == null ? "" : a.imid);
                row.add(a == null ? "" : a.photo);
                rows.add(row);
            }
            item.add("c", rows);
            classes.add(item);
        }
        JsonObject contact = new JsonObject();
        contact.add("contact", classes);
        o.add("contact", contact);
        o.addProperty("time", System.currentTimeMillis() / 1000);
        return o;
    }
}
