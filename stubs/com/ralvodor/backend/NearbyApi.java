/*
 * Backend stand-in, nearby part: the kindergartens the nearby search finds (nearby/search/center), the cities where it
 * is open (nearby/search/city) and a parent's kindergarten applications with where each stands (enroll/bind/info).
 * Kindergartens, regions and applications are registered by the kindergarten side (a test or the start) through the
 * public static methods; the searches answer from that state: by distance from a point, or inside a region.
 * The lost-child alert's identity check: parent/littleChicken/addVerify real_name, id_card, id_card_img puts the
 * caller's check under review (status 1; 2011 without a name or ID number) and answers the babys[] and members[]
 * the alert's form offers (verifyInfo).
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class NearbyApi {

    /** A kindergarten on the map: its position and the region (province, city, district ids) it lies in. */
    public static final class Kindergarten {
        public final String name;
        public final double lat;
        public final double lng;
        public final int pid;
        public final int cid;
        public final int tid;
        public String address = "";
        public String url = "";
        public String[] tags = new String[0];

        Kindergarten(String name, double lat, double lng, int pid, int cid, int tid) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.pid = pid;
            this.cid = cid;
            this.tid = tid;
        }
    }

    /** A region: a province (cid, tid -1), a city (tid -1) or a district. */
    public static final class Region {
        public final int pid;
        public final int cid;
        public final int tid;
        public final String name;
        public boolean hot;

        Region(int pid, int cid, int tid, String name) {
            this.pid = pid;
            this.cid = cid;
            this.tid = tid;
            this.name = name;
        }
    }

    /** One application of a parent to a kindergarten; type as the progress list draws it: 1 applied, 2 visit arranged, 3 decided. */
    public static final class Application {
        public final String openid;
        public final String enrollId;
        public final Kindergarten kindergarten;
        public final String babyName;
        public int type = 1;
        /** What the kindergarten decided (type 3). */
        public String result = "";
        public long time = System.currentTimeMillis();
        public String visitTime;
        public String visitAddress;
        public String visitCertificate;

        Application(String openid, String enrollId, Kindergarten kindergarten, String babyName) {
            this.openid = openid;
            this.enrollId = enrollId;
            this.kindergarten = kindergarten;
            this.babyName = babyName;
        }
    }

    static final List<Kindergarten> kindergartens = new ArrayList<>();
    static final List<Region> regions = new ArrayList<>();
    static final List<Application> applications = new ArrayList<>();

    private NearbyApi() {
    }

    static void install(Backend b) {
        b.onReset(NearbyApi::reset);
        b.route("nearby/search/center", NearbyApi::searchCenter);
        b.route("nearby/search/city", NearbyApi::searchCity);
        b.route("enroll/bind/info", NearbyApi::bindInfo);
        b.route("parent/littleChicken/alarm/cancel", NearbyApi::cancelAlarm);
        b.route("parent/littleChicken/addVerify", NearbyApi::addVerify);
        b.route("parent/littleChicken/getClue", NearbyApi::cluesByMe);
        b.routeRaw("parent/littleChicken/photo", NearbyApi::photo);
    }

    static synchronized void reset() {
        photos.clear();
        verified.clear();
        kindergartens.clear();
        regions.clear();
        applications.clear();
    }

    // ------------------------------------------------------------------ state the kindergarten side sets

    public static synchronized Kindergarten addKindergarten(String name, double lat, double lng, int pid, int cid, int tid) {
        Kindergarten k = new Kindergarten(name, lat, lng, pid, cid, tid);
        kindergartens.add(k);
        return k;
    }

    public static synchronized Region addRegion(int pid, int cid, int tid, String name) {
        Region r = new Region(pid, cid, tid, name);
        regions.add(r);
        return r;
    }

    /** The kindergarten takes a parent's application (made on its own page). */
    public static synchronized Application apply(AccountApi.Account parent, Kindergarten k, String babyName) {
        Application a = new Application(parent.openid, "E" + (applications.size() + 1), k, babyName);
        applications.add(a);
        return a;
    }

    /**
     * The kindergarten issues an attendance card to a baby of one of its classes (bound at enrolment, as the card
     * list then shows it): the baby is kept in the family registry under its class baby id, the parent in its family.
     */
    public static FamilyApi.Baby issueCard(ClassApi.Member child, String number) {
        synchronized (FamilyApi.class) {
            FamilyApi.Baby baby = FamilyApi.babies.get(child.babyId);
            if (baby == null) {
                baby = new FamilyApi.Baby(child.babyId, child.babyName);
                FamilyApi.babies.put(baby.id, baby);
            }
            baby.members.putIfAbsent(child.openid, "1");
            baby.cards.add(new FamilyApi.Card(number, System.currentTimeMillis()));
            return baby;
        }
    }

    /** The lost-child alert's identity check of a parent: 0 not verified, 1 under review, 2 passed, 3 failed. */
    static final java.util.Map<String, Integer> verified = new java.util.concurrent.ConcurrentHashMap<>();

    /** The service sets where the parent's identity check stands (what its review decides). */
    public static void setVerifyStatus(AccountApi.Account parent, int status) {
        verified.put(parent.openid, status);
    }

    static int verifyStatus(AccountApi.Account a) {
        return verified.getOrDefault(a.openid, 0);
    }

    /** The parent's babies and their families' members, as the alert's forms offer them. */
    static JsonObject verifyInfo(AccountApi.Account a) {
        JsonArray babys = new JsonArray();
        JsonArray members = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        synchronized (FamilyApi.class) {
            List<FamilyApi.Baby> mine = new ArrayList<>();
            for (FamilyApi.Baby b : FamilyApi.babies.values()) {
                if (b.members.containsKey(a.openid)) mine.add(b);
            }
            mine.sort(Comparator.comparingInt(b -> b.id));
            for (FamilyApi.Baby b : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("babyid", String.valueOf(b.id));
                o.addProperty("nick", b.name);
                o.addProperty("gender", b.gender);
                o.addProperty("title", parseInt(b.members.get(a.openid), 0));
                o.addProperty("photo", b.photo);
                o.addProperty("classFlag", b.classFlag);
                babys.add(o);
                for (String openid : b.members.keySet()) {
                    AccountApi.Account m = null;
                    for (AccountApi.Account x : AccountApi.accounts.values()) {
                        if (x.openid.equals(openid)) m = x;
                    }
                    if (m == null || !seen.add(openid)) continue;
                    JsonObject p = new JsonObject();
                    p.addProperty("memberid", m.openid);
                    p.addProperty("name", m.name);
                    p.addProperty("mobile", m.mobile);
                    p.addProperty("photo", m.photo);
                    members.add(p);
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("babys", babys);
        info.add("members", members);
        return info;
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject searchCenter(Backend.Call c) {
        double lat = parseDouble(c.param("lat"));
        double lng = parseDouble(c.param("lng"));
        int pid = parseInt(c.param("pid"), 0);
        int cid = parseInt(c.param("cid"), 0);
        int tid = parseInt(c.param("tid"), 0);
        int page = Math.max(1, parseInt(c.param("page"), 1));
        int size = Math.max(1, parseInt(c.param("pagesize"), 20));
        boolean byPoint = lat != 0 || lng != 0;
        List<Kindergarten> found = new ArrayList<>();
        synchronized (NearbyApi.class) {
            for (Kindergarten k : kindergartens) {
                if (byPoint || (tid > 0 ? k.tid == tid : cid > 0 ? k.cid == cid : pid > 0 && k.pid == pid)) found.add(k);
            }
        }
        if (byPoint) found.sort(Comparator.comparingDouble(k -> metres(lat, lng, k.lat, k.lng)));
        JsonArray data = new JsonArray();
        for (Kindergarten k : Backend.page(found, page, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("kindergartenname", k.name);
            o.addProperty("lat", String.valueOf(k.lat));
            o.addProperty("lng", String.valueOf(k.lng));
            o.addProperty("address", k.address);
            o.addProperty("distance", byPoint ? distance(metres(lat, lng, k.lat, k.lng)) : "0");
            JsonArray tags = new JsonArray();
            for (String t : k.tags) tags.add(t);
            o.add("tag", tags);
            o.addProperty("kindergartenurl", k.url);
            o.addProperty("iswebsite", k.url.isEmpty() ? 0 : 1);
            o.addProperty("residual_degree", "0");
            data.add(o);
        }
        return Backend.ok("data", data);
    }

    /** Hot cities (each with its districts), then the open provinces (each with its cities and their districts). */
    private static synchronized JsonObject searchCity(Backend.Call c) {
        JsonArray hot = new JsonArray();
        JsonArray open = new JsonArray();
        for (Region r : regions) {
            if (r.cid > 0 && r.tid <= 0 && r.hot) {
                JsonObject city = new JsonObject();
                city.addProperty("cid", r.cid);
                city.addProperty("name", r.name);
                JsonArray ids = new JsonArray();
                for (Region d : children(r)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tid", d.tid);
                    o.addProperty("name", d.name);
                    ids.add(o);
                }
                city.add("ids", ids);
                hot.add(city);
            }
            if (r.cid <= 0 && r.tid <= 0) {
                JsonObject province = new JsonObject();
                province.addProperty("pid", r.pid);
                province.addProperty("name", r.name);
                JsonArray ids = new JsonArray();
                for (Region city : children(r)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("cid", city.cid);
                    o.addProperty("name", city.name);
                    JsonArray districts = new JsonArray();
                    for (Region d : children(city)) {
                        JsonObject t = new JsonObject();
                        t.addProperty("tid", d.tid);
                        t.addProperty("name", d.name);
                        districts.add(t);
                    }
                    o.add("ids", districts);
                    ids.add(o);
                }
                province.add("ids", ids);
                open.add(province);
            }
        }
        JsonObject data = new JsonObject();
        data.add("hot", hot);
        data.add("open", open);
        return Backend.ok("data", data);
    }

    private static List<Region> children(Region parent) {
        List<Region> out = new ArrayList<>();
        for (Region r : regions) {
            if (parent.cid <= 0 ? r.pid == parent.pid && r.cid > 0 && r.tid <= 0
                    : r.cid == parent.cid && r.tid > 0) out.add(r);
        }
        return out;
    }

    private static JsonObject bindInfo(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String[] steps = {"", "已提交申请", "已安排参观", "已有结果："};
        JsonArray list = new JsonArray();
        synchronized (NearbyApi.class) {
            for (int i = applications.size() - 1; i >= 0; i--) {
                Application app = applications.get(i);
                if (!app.openid.equals(a.openid)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("type", app.type);
                o.addProperty("enroll_id", app.enrollId);
                o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(app.time)));
                o.addProperty("content", app.babyName + "申请入读" + app.kindergarten.name + "，" + steps[app.type] + (app.type == 3 ? app.result : ""));
                if (app.visitTime != null) {
                    JsonObject visit = new JsonObject();
                    visit.addProperty("time", app.visitTime);
                    visit.addProperty("address", app.visitAddress);
                    visit.addProperty("certificate", app.visitCertificate);
                    o.add("visit", visit);
                }
                list.add(o);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("memberid", a.openid);
        info.addProperty("name", a.name);
        info.addProperty("mobile", a.mobile);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("list", list);
        return Backend.ok("data", data);
    }

    /** Photos of lost children as the image cloud keeps them once uploaded: name -> PNG bytes. */
    static final java.util.Map<String, byte[]> photos = new java.util.concurrent.ConcurrentHashMap<>();

    /** A child's photo arrives in the image cloud (a w x h picture of one colour); returns its address. */
    public static String putPhoto(String name, int w, int h, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        photos.put(name, out.toByteArray());
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/parent/littleChicken/photo?n=" + name;
    }

    private static Backend.Raw photo(Backend.Call c) throws Exception {
        byte[] png = photos.get(c.param("n"));
        if (png == null) {
            return new Backend.Raw("application/json; charset=utf-8", Backend.error(404, "no such photo").toString().getBytes("UTF-8"));
        }
        return new Backend.Raw("image/png", png);
    }

    /** The alert service publishes a report after its review: status 5, the notice others see and help spread. */
    public static void publish(String itemNumber) {
        synchronized (FamilyApi.class) {
            for (JsonObject r : FamilyApi.losts) {
                if (r.get("item_number").getAsString().equals(itemNumber)) r.addProperty("status", 5);
            }
        }
    }

    /** The parent's identity check for the alert: under review from now (the review is the service's). */
    private static JsonObject addVerify(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        if (c.param("real_name").trim().isEmpty() || c.param("id_card").isEmpty()) {
            return Backend.error(2011, "请填写真实姓名和身份证号");
        }
        verified.put(a.openid, 1);
        JsonObject o = Backend.ok();
        JsonObject info = verifyInfo(a);
        o.add("babys", info.get("babys"));
        o.add("members", info.get("members"));
        return o;
    }

    /** The reporting parent calls the alert off (the child found, or the report wrong): status 6, cancelled. */
    private static JsonObject cancelAlarm(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (FamilyApi.class) {
            for (JsonObject r : FamilyApi.losts) {
                if (!r.get("item_number").getAsString().equals(c.param("item_number"))) continue;
                if (!r.get("memberid").getAsString().equals(a.openid)) return Backend.error(2007, "只有发布人可以取消");
                r.addProperty("status", 6);
                r.addProperty("oper_desc", c.param("oper_desc"));
                return Backend.ok();
            }
        }
        return Backend.error(2006, "该走失信息不存在");
    }

    /** A clue as the app sends it ("lat,lng" and one image path) in the shapes its lists read: {lat, lng} and a list of images. */
    static void clueShapes(JsonObject clue) {
        String ll = clue.has("clue_addr_lng_lat") ? clue.get("clue_addr_lng_lat").getAsString() : "";
        clue.remove("clue_addr_lng_lat");
        String[] parts = ll.split(",");
        if (parts.length == 2) {
            JsonObject o = new JsonObject();
            o.addProperty("lat", parts[0].trim());
            o.addProperty("lng", parts[1].trim());
            clue.add("clue_addr_lng_lat", o);
        }
        String img = clue.has("clue_img") ? clue.get("clue_img").getAsString() : "";
        JsonArray imgs = new JsonArray();
        if (!img.isEmpty()) imgs.add(img);
        clue.add("clue_img", imgs);
    }

    /** The report's contact person (a member of the child's family): kept as the id sent and the member it names. */
    static void contact(JsonObject report, String memberId) {
        report.addProperty("contact_member_id", memberId);
        for (AccountApi.Account m : AccountApi.accounts.values()) {
            if (!m.openid.equals(memberId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("memberid", m.openid);
            o.addProperty("name", m.name);
            o.addProperty("mobile", m.mobile);
            o.addProperty("photo", m.photo);
            report.add("contact_member", o);
        }
    }

    /** The clues given so far for a report, newest first. */
    public static List<JsonObject> cluesOf(String itemNumber) {
        synchronized (FamilyApi.class) {
            return new ArrayList<>(FamilyApi.clues.getOrDefault(itemNumber, new ArrayList<>()));
        }
    }

    /** The clues the caller gave for one report. */
    private static JsonObject cluesByMe(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray mine = new JsonArray();
        synchronized (FamilyApi.class) {
            for (JsonObject clue : FamilyApi.clues.getOrDefault(c.param("item_number"), new ArrayList<>())) {
                if (clue.get("memberid").getAsString().equals(a.openid)) mine.add(clue);
            }
        }
        return Backend.ok("clues", mine);
    }

    // ------------------------------------------------------------------ helpers

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distance(double m) {
        return String.format(Locale.ROOT, "%.1f", m / 1000);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
