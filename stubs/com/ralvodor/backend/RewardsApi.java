/*
 * Backend stand-in, misc part: the wallet (balance, recharge products, orders and their payment), the points
 * account with its tasks and the daily sign-in, prize delivery addresses, and coupons. State in memory per
 * account (AccountApi's sessions say who calls), reset() forgets it.
 *
 * Payment: no pay channel can be reached here, so an order is paid only when markPaid(orderNo) is called
 * (a test standing in for the channel's notice); until then it stays unpaid and the balance unchanged.
 *
 * Endpoints (paths as in res/values/strings_misc.xml; every call needs accesstoken, 1004 otherwise):
 *   bm/api/wallet/product_list                       -> balance (cents), productList[], instructionList[]
 *   bm/api/wallet/getPayment     bizType              -> payments [{payCode, name}] (2 WeChat, 1 Alipay)
 *   bm/api/wallet/createOrder    count, productIdentity -> orderNo (3001 no such product, 3002 bad count)
 *   bm/api/wallet/pay            orderNo, productIdentity, payCode -> payParam (the channel's parameters as
 *                                                       JSON text) (3003 no such order, 3004 paid already,
 *                                                       3005 pay way not offered)
 *   bm/api/wallet/rechargeRecord                     -> records [{orderNo, productName, price, status, createTime}]
 *   payment/app/getAvailablePayments type            -> data [{payName, payCode}]
 *   parent/reward/account_v2                         -> account {reward, totalReward}
 *   parent/reward/account                            -> account {memberid, reward}, todayDelta (points earned today),
 *                                                       mall_status, mall_note
 *   parent/reward/task                               -> task [{name, reward, delta (earned today), times, max_times}]
 *   parent/reward/history        pageNo, size        -> logs [{name, delta, createTime (seconds)}], newest first, count
 *   parent/reward/task/list                          -> list[] (tasks), loginTaskList[] (the 7 sign-in days),
 *                                                       loginDayNum, signInStatus (1 signed in today),
 *                                                       tomorrowSignInReward
 *   parent/reward/task/signin                        -> delta, reward (5101 signed in today already)
 *   parent/reward/task/complete  taskId, refId        -> delta (the first time today only), reward: a daily task of
 *                                                       DAILY_TASKS done (1 like, 2 reply, 3 publish; other tasks earn nothing)
 *   parent/reward/task/message                       -> list [{message}] (the latest points news)
 *   parent/reward/log_list       pageNum, pageSize   -> list [{title, delta, createTime}], newest first
 *   parent/integral/home         type, pageNum, pageSize -> list (virtual prizes), list2 (physical prizes)
 *   h5/help/guide.pdf (raw)                          -> the help centre's guide (publishGuide), a PDF
 *   (raw) any path given to publishVideo             -> that video's bytes
 *   kidsbook/address/allList                         -> provinces[], citys[], regions[] {id, parentId, name}
 *   kidsbook/address/list        pageNum, pageSize   -> list [{id, realName, phone, postCode, regionAddress,
 *                                                       detailAddress, provinceId, cityId, regionId}]
 *   kidsbook/address/add         realName, phone, regionAddress, detailAddress, postCode, provinceId, cityId,
 *                                regionId            (4001 a required field is empty)
 *   kidsbook/address/update      addressId and the fields above (4002 no such address)
 *   parent/integral/home items also carry prizeNumber (stock left), prizePrice (yuan), imgs, detail, useRule
 *   parent/add/prize_exchange    prizeId, addressId, prizeNum -> points spent, stock taken (3101 no such prize,
 *                                4002 no such address, 3102 not enough stock, 3103 not enough points)
 *   parent/reward/task/prize_list pageNum, pageSize  -> list [{prizeName, coverUrl, prizeCode, status, statusStr,
 *                                                       createTime}], newest first
 *   parent/timeline/share        classids (comma-joined), text, image, extraContent -> a post in each class's
 *                                timeline by the caller's checkin there (1 no text, 1003 not in that class)
 *
 *   api/parent/coupon/getExternalCoupons page, pageSize -> data [{packageId, couponName, couponProviderName, remark,
 *                                                       total, totalReceivedNum, userReceivedNum, alreadyReceived,
 *                                                       receivedCouponIds, expired, effectiveStartTime, effectiveEndTime}]
 *   api/parent/coupon/receiveCoupon package_id      -> data {couponId, couponCode, couponPassword, packageId, canGetMore}
 *   api/parent/coupon/getUnexpiredUserCoupons, getExpiredUserCoupons -> data [{packageId, couponId, couponName,
 *                                                       couponProviderName, remark, effectiveStartTime, effectiveEndTime}]:
 *                                                       the coupons the caller took, still valid or past their end
 *                                                       (120000 all taken, 120002 expired, 120003 the caller's share
 *                                                       taken already, 120004 no such package)
 *   api/parent/coupon/getUserCouponDetail coupon_id -> data {coupon {packageId, couponId, couponCode, couponPassword,
 *                                                       couponName, couponProviderName, remark, availableTime,
 *                                                       receivedUniqueUsers, ...}, avatars}: a coupon the caller took
 *   api/parent/coupon/getCouponPackage package_id  -> data {package {the same without code}, avatars}
 *   api/parent/coupon/listUserReceivedCoupons post_id -> data [packages]: those a community post offers (offerOnPost)
 *   api/cdkey/member_list        pageNo            -> data [{cdkeyBatchId, title, subtitle, startTime, endTime,
 *                                                       effectState, employState, exchangeTime}]: the caller's course
 *                                                       coupons (giveCourseCoupon is the course side)
 * Coupons: addCouponPackage(...) is the merchant side (no app here); each account may take perUser of a package.
 *
 *   parent/account/preRegister   deviceid          -> imid, impwd, name, headImag: the device's visitor IM account
 *                                                       for the customer-service chat (no accesstoken needed)
 *
 *   plus/live/detail             programmeId       -> data {programme {id, status, playUrl, createMemberName, name, kname, ...},
 *                                                       shareUrl}; the caller becomes a viewer (10023 no such programme)
 *   plus/live/realtime_data      programmeId, lastCommentId, pageSize -> data {playCount, comments [{id, nick, content,
 *                                                       isFlower}] after lastCommentId}
 *   plus/live/comment_add        programmeId, content, isFlower -> adds the caller's comment (400 empty content)
 * Live programmes: addLive(...) is the kindergarten side.
 *
 * Sign-in: one a day (the day in China time); the n-th day in a row earns SIGN_IN_REWARDS[n-1] points, the
 * 8th day starts again at day 1, a missed day too.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RewardsApi {

    /** A recharge product: id, name, price in cents. */
    static final String[][] PRODUCTS = {
            {"recharge_6", "6元", "600"},
            {"recharge_12", "12元", "1200"},
            {"recharge_30", "30元", "3000"},
            {"recharge_68", "68元", "6800"},
            {"recharge_128", "128元", "12800"},
            {"recharge_208", "208元", "20800"},
    };

    /** One recharge order. */
    public static final class Order {
        public final String orderNo;
        public final String openid;
        public final String productIdentity;
        public final String productName;
        public final int price;
        public final int count;
        public final long created = System.currentTimeMillis();
        public boolean paid;

        Order(String orderNo, String openid, String[] product, int count) {
            this.orderNo = orderNo;
            this.openid = openid;
            this.productIdentity = product[0];
            this.productName = product[1];
            this.price = Integer.parseInt(product[2]);
            this.count = count;
        }
    }

    /** One account's wallet and points. */
    public static final class Wallet {
        public long balance;
        public final List<Order> orders = new ArrayList<>();
        /** Points to spend, and the log of their changes (newest last). */
        public int reward;
        public int totalReward;
        public final List<JsonObject> rewardLog = new ArrayList<>();
        /** The last day signed in (yyyy-MM-dd) and how many days in a row up to it. */
        public String lastSignInDay = "";
        public int signInDays;
        public final List<JsonObject> addresses = new ArrayList<>();
        /** Prizes exchanged for points (newest last). */
        public final List<JsonObject> prizes = new ArrayList<>();
        /** Daily tasks done, by day and task ("yyyy-MM-dd#taskId"). */
        public final Map<String, Integer> tasksDone = new LinkedHashMap<>();
    }

    /** The daily tasks: taskId (as the app sends it), name, points; each once a day. */
    static final Object[][] DAILY_TASKS = {{1, "点赞动态", 2}, {2, "回复动态", 2}, {3, "发布动态", 10}};

    /** Points for the 1st to 7th sign-in day in a row. */
    static final int[] SIGN_IN_REWARDS = {5, 5, 10, 10, 15, 15, 20};
    private static final java.util.TimeZone CHINA = java.util.TimeZone.getTimeZone("Asia/Shanghai");
    private static final AtomicLong NEXT_ADDRESS = new AtomicLong(1);
    /** The clock sign-in days are counted by; tests may move it. */
    static volatile java.util.function.LongSupplier clock = System::currentTimeMillis;
    /** Whether an operator has opened the prize shop (reset() closes it). */
    private static volatile boolean mallOpen;

    /** Opens the prize shop, as an operator does: parent/reward/account then answers mall_status 0. */
    public static void openMall() {
        mallOpen = true;
    }
    /** Provinces, cities and districts: id, parentId (0 for a province), name. */
    static final Object[][] REGIONS = {
            {11, 0, "北京市"}, {1101, 11, "北京市"}, {110101, 1101, "东城区"}, {110105, 1101, "朝阳区"},
            {44, 0, "广东省"}, {4401, 44, "广州市"}, {440106, 4401, "天河区"}, {440104, 4401, "越秀区"},
            {4403, 44, "深圳市"}, {440305, 4403, "南山区"},
    };
    /** The prize shop: id, type (1 virtual, 2 physical), name, points. */
    static final Object[][] PRIZES = {
            {1, 1, "视频会员7天", 300}, {2, 1, "绘本故事月卡", 500}, {3, 2, "儿童绘本一套", 1500}, {4, 2, "保温水杯", 2000},
    };

    private static final AtomicLong NEXT_ORDER = new AtomicLong(20260000001L);
    static final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    static final Map<String, Order> orders = new ConcurrentHashMap<>();

    private RewardsApi() {
    }

    static void install(Backend b) {
        b.onReset(RewardsApi::reset);
        b.route("bm/api/wallet/product_list", RewardsApi::productList);
        b.route("bm/api/wallet/getPayment", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonObject o = Backend.ok();
            JsonArray payments = new JsonArray();
            payments.add(payment(2, "微信支付"));
            payments.add(payment(1, "支付宝"));
            o.add("payments", payments);
            return o;
        });
        b.route("payment/app/getAvailablePayments", c -> {
            if (AccountApi.caller(c) == null) return AccountApi.tokenError();
            JsonObject o = Backend.ok();
            JsonArray data = new JsonArray();
            for (JsonObject p : new JsonObject[]{payment(2, "微信支付"), payment(1, "支付宝")}) {
                JsonObject d = new JsonObject();
                d.addProperty("payName", p.get("name").getAsString());
                d.addProperty("payCode", p.get("payCode").getAsInt());
                data.add(d);
            }
            o.add("data", data);
            return o;
        });
        b.route("bm/api/wallet/createOrder", RewardsApi::createOrder);
        b.route("bm/api/wallet/pay", RewardsApi::pay);
        b.route("bm/api/wallet/rechargeRecord", RewardsApi::rechargeRecord);
        b.route("parent/reward/account_v2", RewardsApi::rewardAccount);
        b.route("parent/reward/account", RewardsApi::rewardAccountV1);
        b.route("parent/reward/task", RewardsApi::todayTasksV1);
        b.route("parent/reward/history", RewardsApi::historyV1);
        b.route("parent/reward/task/list", RewardsApi::taskList);
        b.route("parent/reward/task/signin", RewardsApi::signIn);
        b.route("parent/reward/task/complete", RewardsApi::completeTask);
        b.route("parent/reward/task/message", RewardsApi::taskMessages);
        b.route("parent/reward/log_list", RewardsApi::rewardLog);
        b.route("parent/integral/home", RewardsApi::prizeShop);
        b.route("api/parent/coupon/getExternalCoupons", RewardsApi::couponCentre);
        b.route("api/parent/coupon/receiveCoupon", RewardsApi::receiveCoupon);
        b.route("api/parent/coupon/getUnexpiredUserCoupons", c -> myCoupons(c, false));
        b.route("api/parent/coupon/getExpiredUserCoupons", c -> myCoupons(c, true));
        b.route("api/parent/coupon/getUserCouponDetail", RewardsApi::couponDetail);
        b.route("api/parent/coupon/getCouponPackage", RewardsApi::packageDetail);
        b.route("api/parent/coupon/listUserReceivedCoupons", RewardsApi::postCoupons);
        b.route("api/cdkey/member_list", RewardsApi::courseCoupons);
        b.route("kidsbook/address/allList", c -> regions());
        b.route("kidsbook/address/list", RewardsApi::addressList);
        b.route("kidsbook/address/add", c -> saveAddress(c, false));
        b.route("kidsbook/address/update", c -> saveAddress(c, true));
        b.route("parent/account/preRegister", RewardsApi::preRegister);
        b.route("plus/live/detail", RewardsApi::liveDetail);
        b.route("plus/live/realtime_data", RewardsApi::liveRealtime);
        b.route("plus/live/comment_add", RewardsApi::liveComment);
        b.route("parent/timeline/share", RewardsApi::shareToClasses);
        b.route("parent/add/prize_exchange", RewardsApi::exchangePrize);
        b.route("parent/reward/task/prize_list", RewardsApi::myPrizes);
        b.routeRaw("h5/help/guide.pdf", c -> helpGuide != null ? new Backend.Raw("application/pdf", helpGuide)
                : new Backend.Raw("application/json; charset=utf-8", Backend.error(404, "no guide published").toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Videos published for playing and download, by path; each is served raw from its path once published. */
    static final Map<String, byte[]> videos = new ConcurrentHashMap<>();

    /** Publishes a video's bytes at this path (as an upload to the video store does) and returns its url. */
    public static String publishVideo(String path, byte[] bytes) {
        videos.put(Backend.normalize(path), bytes);
        Backend.start().routeRaw(path, c -> videos.containsKey(c.path) ? new Backend.Raw("video/mp4", videos.get(c.path))
                : new Backend.Raw("application/json; charset=utf-8", Backend.error(404, "no such video").toString().getBytes(StandardCharsets.UTF_8)));
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/" + Backend.normalize(path);
    }

    /** The help centre's guide, a PDF served at h5/help/guide.pdf once published (nothing until then). */
    static volatile byte[] helpGuide;

    /** Publishes the help centre's guide: a one-page PDF with this title (ASCII) in its document info; returns its bytes. */
    public static byte[] publishGuide(String title) {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>",
                "<< /Title (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        helpGuide = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        return helpGuide;
    }

    /** A live programme a kindergarten broadcasts: status 1 live, 2 waiting, 3 playback; its viewers and comments. */
    public static final class Live {
        public final int id;
        public final String name;
        public final String kname;
        public final String creator;
        public final int status;
        public final String playUrl;
        public final java.util.Set<String> viewers = new java.util.LinkedHashSet<>();
        /** Comments in order: id, nick, content, isFlower. */
        public final List<JsonObject> comments = new ArrayList<>();

        Live(int id, String name, String kname, String creator, int status, String playUrl) {
            this.id = id;
            this.name = name;
            this.kname = kname;
            this.creator = creator;
            this.status = status;
            this.playUrl = playUrl;
        }
    }

    static final Map<Integer, Live> lives = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_LIVE = new AtomicLong(901);
    private static final AtomicLong NEXT_COMMENT = new AtomicLong(1);

    /** The kindergarten side (no app here) starts a programme; returns it. */
    public static Live addLive(String name, String kname, String creator, int status, String playUrl) {
        Live l = new Live((int) NEXT_LIVE.getAndIncrement(), name, kname, creator, status, playUrl);
        lives.put(l.id, l);
        return l;
    }

    private static Live live(Backend.Call c) {
        try {
            return lives.get(Integer.parseInt(c.param("programmeId")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** plus/live/detail programmeId -> data {programme, shareUrl}; the caller counts as a viewer. 10023 no such programme. */
    private static JsonObject liveDetail(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Live l = live(c);
        if (l == null) return Backend.error(10023, "直播不存在");
        JsonObject p = new JsonObject();
        synchronized (l) {
            l.viewers.add(a.openid);
        }
        p.addProperty("id", l.id);
        p.addProperty("status", l.status);
        p.addProperty("playUrl", l.playUrl);
        p.addProperty("picUrl", "");
        p.addProperty("memberId", "");
        p.addProperty("createMemberName", l.creator);
        p.addProperty("avatar", "");
        p.addProperty("name", l.name);
        p.addProperty("kname", l.kname);
        JsonObject data = new JsonObject();
        data.add("programme", p);
        data.addProperty("shareUrl", "http://m.webapp.example/plus/live/share?programmeId=" + l.id);
        return Backend.ok("data", data);
    }

    /** plus/live/realtime_data programmeId, lastCommentId, pageSize -> data {playCount, comments newer than lastCommentId}. */
    private static JsonObject liveRealtime(Backend.Call c) {
        if (AccountApi.caller(c) == null) return AccountApi.tokenError();
        Live l = live(c);
        if (l == null) return Backend.error(10023, "直播不存在");
        long after = c.param("lastCommentId").isEmpty() ? 0 : Long.parseLong(c.param("lastCommentId"));
        int size = c.param("pageSize").isEmpty() ? 20 : Integer.parseInt(c.param("pageSize"));
        JsonArray list = new JsonArray();
        JsonObject data = new JsonObject();
        synchronized (l) {
            for (JsonObject m : l.comments) {
                if (m.get("id").getAsLong() > after && list.size() < size) list.add(m);
            }
            data.addProperty("playCount", l.viewers.size());
        }
        data.add("comments", list);
        return Backend.ok("data", data);
    }

    /** plus/live/comment_add programmeId, content, isFlower -> a comment (or a flower) by the caller. 10023 no such programme. */
    private static JsonObject liveComment(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Live l = live(c);
        if (l == null) return Backend.error(10023, "直播不存在");
        boolean flower = "1".equals(c.param("isFlower"));
        if (!flower && c.param("content").trim().isEmpty()) return Backend.error(400, "评论内容不能为空");
        addComment(l, a.name, flower ? "送了一朵花" : c.param("content"), flower);
        return Backend.ok();
    }

    /** A comment (or flower) on the programme by the viewer with this nick. */
    public static void addComment(Live l, String nick, String content, boolean flower) {
        JsonObject m = new JsonObject();
        m.addProperty("id", NEXT_COMMENT.getAndIncrement());
        m.addProperty("nick", nick);
        m.addProperty("content", content);
        m.addProperty("isFlower", flower ? 1 : 0);
        synchronized (l) {
            l.comments.add(m);
        }
    }

    /** Visitor IM accounts handed out for the customer-service chat, by device id (imid, impwd). */
    static final Map<String, String[]> visitors = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_VISITOR = new AtomicLong(1);

    /** The IM account a visitor with this device id was given, or null. */
    public static String[] visitorOf(String deviceid) {
        return visitors.get(deviceid);
    }

    /** parent/account/preRegister deviceid: one visitor IM account per device (the same one again later), no sign-in needed. */
    private static JsonObject preRegister(Backend.Call c) {
        String device = c.param("deviceid");
        if (device.isEmpty()) return Backend.error(400, "无法识别设备，请稍后再试");
        String[] im = visitors.computeIfAbsent(device, d -> {
            long n = NEXT_VISITOR.getAndIncrement();
            String[] acc = {"kfvisitor" + n, Long.toHexString(Double.doubleToLongBits(Math.random()))};
            ChatApi.registerImUser(acc[0], acc[1]);
            return acc;
        });
        JsonObject r = Backend.ok();
        r.addProperty("imid", im[0]);
        r.addProperty("impwd", im[1]);
        r.addProperty("name", "在线客服");
        r.addProperty("headImag", "");
        return r;
    }

    /** A coupon package from a merchant. */
    public static final class CouponPackage {
        public final int id;
        public final String name;
        public final String provider;
        public final int total;
        public final int perUser;
        public final long start;
        public final long end;
        /** Coupons taken: their ids by account. */
        public final Map<String, List<Integer>> taken = new LinkedHashMap<>();

        CouponPackage(int id, String name, String provider, int total, int perUser, long start, long end) {
            this.id = id;
            this.name = name;
            this.provider = provider;
            this.total = total;
            this.perUser = perUser;
            this.start = start;
            this.end = end;
        }

        int takenCount() {
            int n = 0;
            for (List<Integer> ids : taken.values()) n += ids.size();
            return n;
        }
    }

    static final Map<Integer, CouponPackage> couponPackages = new java.util.concurrent.ConcurrentSkipListMap<>();
    /** The coupon packages a community post offers, by post id. */
    static final Map<String, List<Integer>> postCoupons = new java.util.concurrent.ConcurrentHashMap<>();
    /** Course coupons given to each account, by openid: {cdkeyBatchId, title, subtitle, ...} as member_list lists them. */
    static final Map<String, List<JsonObject>> courseCoupons = new java.util.concurrent.ConcurrentHashMap<>();
    private static final AtomicLong NEXT_COUPON = new AtomicLong(5001);

    static synchronized void reset() {
        couponPackages.clear();
        postCoupons.clear();
        courseCoupons.clear();
        wallets.clear();
        STOCK.clear();
        orders.clear();
        visitors.clear();
        lives.clear();
        helpGuide = null;
        videos.clear();
        clock = System::currentTimeMillis;
        mallOpen = false;
    }

    private static JsonObject payment(int code, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("payCode", code);
        p.addProperty("name", name);
        return p;
    }

    /** The wallet of an account, made on first use. */
    public static Wallet wallet(String openid) {
        return wallets.computeIfAbsent(openid, k -> new Wallet());
    }

    private static String[] product(String id) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(id)) return p;
        }
        return null;
    }

    private static JsonObject productList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject o = Backend.ok();
        o.addProperty("balance", wallet(a.openid).balance);
        JsonArray list = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject j = new JsonObject();
            j.addProperty("productIdentity", p[0]);
            j.addProperty("productName", p[1]);
            j.addProperty("price", Integer.parseInt(p[2]));
            list.add(j);
        }
        o.add("productList", list);
        JsonArray rules = new JsonArray();
        rules.add("充值金额只能用于购买课程和服务");
        rules.add("充值后不可提现");
        o.add("instructionList", rules);
        return o;
    }

    private static synchronized JsonObject createOrder(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String[] p = product(c.param("productIdentity"));
        if (p == null) return Backend.error(3001, "商品不存在");
        int count;
        try {
            count = Integer.parseInt(c.param("count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) return Backend.error(3002, "购买数量不正确");
        Order order = new Order(String.valueOf(NEXT_ORDER.getAndIncrement()), a.openid, p, count);
        orders.put(order.orderNo, order);
        wallet(a.openid).orders.add(order);
        JsonObject o = Backend.ok();
        o.addProperty("orderNo", order.orderNo);
        return o;
    }

    private static synchronized JsonObject pay(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Order order = orders.get(c.param("orderNo"));
        if (order == null || !order.openid.equals(a.openid)
                || !order.productIdentity.equals(c.param("productIdentity"))) {
            return Backend.error(3003, "订单不存在");
        }
        if (order.paid) return Backend.error(3004, "订单已支付");
        JsonObject param = new JsonObject();
        switch (c.param("payCode")) {
            case "2":
                param.addProperty("appid", "wx0000000000000000");
                param.addProperty("partnerid", "1900000109");
                param.addProperty("prepayid", "wx" + order.orderNo);
                param.addProperty("package", "Sign=WXPay");
                param.addProperty("noncestr", Long.toHexString(order.created));
                param.addProperty("timestamp", String.valueOf(order.created / 1000));
                param.addProperty("sign", Integer.toHexString(order.orderNo.hashCode()));
                break;
            case "1":
                param.addProperty("url", "out_trade_no=" + order.orderNo + "&total_amount="
                        + (order.price * order.count / 100.0));
                break;
            default:
                return Backend.error(3005, "不支持的支付方式");
        }
        JsonObject o = Backend.ok();
        o.addProperty("payParam", param.toString());
        return o;
    }

    private static JsonObject rechargeRecord(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject o = Backend.ok();
        JsonArray records = new JsonArray();
        List<Order> list = new ArrayList<>(wallet(a.openid).orders);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("orderNo", order.orderNo);
            r.addProperty("productName", order.productName);
            r.addProperty("price", order.price * order.count);
            r.addProperty("status", order.paid ? 1 : 0);
            r.addProperty("createTime", f.format(new Date(order.created)));
            records.add(r);
        }
        o.add("records", records);
        return o;
    }

    // ---- the stand-in's own API, for tests ----

    /** The pay channel's notice that an order was paid: the balance grows by its amount. */
    public static synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.paid) return false;
        order.paid = true;
        wallet(order.openid).balance += (long) order.price * order.count;
        return true;
    }

    /** The orders of an account, oldest first. */
    public static List<Order> ordersOf(String openid) {
        return new ArrayList<>(wallet(openid).orders);
    }

    // ---- points ----

    private static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setTimeZone(CHINA);
        return f.format(new Date(millis));
    }

    private static boolean signedInToday(Wallet w) {
        return w.lastSignInDay.equals(day(clock.getAsLong()));
    }

    /** Days in a row counted so far that still go on today (0 once a day was missed or 7 were done). */
    private static int runningDays(Wallet w) {
        long now = clock.getAsLong();
        if (signedInToday(w)) return w.signInDays;
        if (w.lastSignInDay.equals(day(now - 24L * 3600 * 1000)) && w.signInDays < 7) return w.signInDays;
        return 0;
    }

    private static void addReward(Wallet w, int delta, String title) {
        w.reward += delta;
        if (delta > 0) w.totalReward += delta;
        JsonObject log = new JsonObject();
        log.addProperty("title", title);
        log.addProperty("delta", delta);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(CHINA);
        log.addProperty("createTime", f.format(new Date(clock.getAsLong())));
        w.rewardLog.add(log);
    }

    private static JsonObject rewardAccount(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Wallet w = wallet(a.openid);
        JsonObject o = Backend.ok();
        JsonObject account = new JsonObject();
        account.addProperty("reward", w.reward);
        account.addProperty("totalReward", w.totalReward);
        o.add("account", account);
        return o;
    }

    /** The older points screen's account: the balance as text and what today's log entries added. */
    private static synchronized JsonObject rewardAccountV1(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Wallet w = wallet(a.openid);
        String today = day(clock.getAsLong());
        int todayDelta = 0;
        for (JsonObject log : w.rewardLog) {
            int delta = log.get("delta").getAsInt();
            if (delta > 0 && log.get("createTime").getAsString().startsWith(today)) todayDelta += delta;
        }
        JsonObject o = Backend.ok();
        JsonObject account = new JsonObject();
        account.addProperty("memberid", a.openid);
        account.addProperty("reward", String.valueOf(w.reward));
        o.add("account", account);
        o.addProperty("todayDelta", String.valueOf(todayDelta));
        // Until an operator opens the prize shop (openMall) the screen shows the note instead (status -1).
        o.addProperty("mall_status", mallOpen ? 0 : -1);
        o.addProperty("mall_note", mallOpen ? "积分商城已开放" : "积分商城即将开放");
        return o;
    }

    /** The older screen's tasks for today: the daily sign-in (done or not, and what it gave) and the others. */
    private static synchronized JsonObject todayTasksV1(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Wallet w = wallet(a.openid);
        boolean done = signedInToday(w);
        int days = runningDays(w);
        int signReward = SIGN_IN_REWARDS[done ? days - 1 : Math.min(days, SIGN_IN_REWARDS.length - 1)];
        JsonArray task = new JsonArray();
        task.add(taskV1("每日签到", signReward, done ? signReward : 0, done ? 1 : 0));
        for (Object[] t : DAILY_TASKS) {
            int times = doneToday(w, (int) t[0]);
            task.add(taskV1((String) t[1], (int) t[2], times * (int) t[2], times));
        }
        return Backend.ok("task", task);
    }

    private static JsonObject taskV1(String name, int reward, int delta, int times) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("reward", reward);
        t.addProperty("delta", delta);
        t.addProperty("times", times);
        t.addProperty("max_times", 1);
        return t;
    }

    /** The older screen's points log, a page at a time, times in seconds. */
    private static synchronized JsonObject historyV1(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        List<JsonObject> log = new ArrayList<>(wallet(a.openid).rewardLog);
        java.util.Collections.reverse(log);
        int page = Math.max(1, intParam(c, "pageNo", 1));
        int size = Math.max(1, intParam(c, "size", 20));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(CHINA);
        JsonArray logs = new JsonArray();
        for (JsonObject e : Backend.page(log, page, size)) {
            JsonObject j = new JsonObject();
            j.addProperty("name", e.get("title").getAsString());
            j.addProperty("delta", e.get("delta").getAsInt());
            try {
                j.addProperty("createTime", f.parse(e.get("createTime").getAsString()).getTime() / 1000);
            } catch (java.text.ParseException ex) {
                throw new IllegalStateException(ex);
            }
            logs.add(j);
        }
        JsonObject o = Backend.ok();
        o.add("logs", logs);
        o.addProperty("count", String.valueOf(log.size()));
        return o;
    }

    private static synchronized JsonObject taskList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Wallet w = wallet(a.openid);
        int days = runningDays(w);
        JsonObject o = Backend.ok();
        JsonArray login = new JsonArray();
        for (int i = 0; i < SIGN_IN_REWARDS.length; i++) {
            JsonObject t = task(100 + i + 1, "连续签到第" + (i + 1) + "天", SIGN_IN_REWARDS[i], i < days ? 1 : 0);
            login.add(t);
        }
        o.add("loginTaskList", login);
        JsonArray list = new JsonArray();
        for (Object[] t : DAILY_TASKS) list.add(task((int) t[0], (String) t[1], (int) t[2], doneToday(w, (int) t[0])));
        o.add("list", list);
        o.addProperty("loginDayNum", days);
        o.addProperty("signInStatus", signedInToday(w) ? 1 : 0);
        int next = signedInToday(w) ? (days >= 7 ? 0 : days) : days;
        o.addProperty("tomorrowSignInReward", SIGN_IN_REWARDS[Math.min(next, SIGN_IN_REWARDS.length - 1)]);
        return o;
    }

    private static JsonObject task(int id, String name, int reward, int completeTimes) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", id);
        t.addProperty("name", name);
        t.addProperty("remark", "+" + reward + "积分");
        t.addProperty("reward", reward);
        t.addProperty("times", 1);
        t.addProperty("completeTimes", completeTimes);
        return t;
    }

    private static int doneToday(Wallet w, int taskId) {
        return w.tasksDone.getOrDefault(day(clock.getAsLong()) + "#" + taskId, 0);
    }

    /** A task done (taskId, refId): a daily task's points the first time today, none after (no delta). */
    private static synchronized JsonObject completeTask(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        int taskId = intParam(c, "taskId", 0);
        Wallet w = wallet(a.openid);
        for (Object[] t : DAILY_TASKS) {
            if ((int) t[0] != taskId) continue;
            JsonObject o = Backend.ok();
            if (doneToday(w, taskId) == 0) {
                w.tasksDone.put(day(clock.getAsLong()) + "#" + taskId, 1);
                addReward(w, (int) t[2], (String) t[1]);
                o.addProperty("delta", (int) t[2]);
            }
            o.addProperty("reward", w.reward);
            return o;
        }
        // A task that gives no points (not among DAILY_TASKS): done, nothing earned.
        JsonObject o = Backend.ok();
        o.addProperty("reward", w.reward);
        return o;
    }

    private static synchronized JsonObject signIn(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Wallet w = wallet(a.openid);
        if (signedInToday(w)) return Backend.error(5101, "今天已经签到过了");
        int days = runningDays(w) + 1;
        int delta = SIGN_IN_REWARDS[days - 1];
        w.signInDays = days;
        w.lastSignInDay = day(clock.getAsLong());
        addReward(w, delta, "连续签到第" + days + "天");
        JsonObject o = Backend.ok();
        o.addProperty("delta", delta);
        o.addProperty("reward", w.reward);
        return o;
    }

    private static JsonObject taskMessages(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject o = Backend.ok();
        JsonArray list = new JsonArray();
        List<Map.Entry<String, Wallet>> all = new ArrayList<>(wallets.entrySet());
        for (Map.Entry<String, Wallet> e : all) {
            Wallet w = e.getValue();
            if (w.rewardLog.isEmpty()) continue;
            JsonObject last = w.rewardLog.get(w.rewardLog.size() - 1);
            JsonObject m = new JsonObject();
            m.addProperty("message", "用户" + e.getKey() + "：" + last.get("title").getAsString() + "，获得"
                    + last.get("delta").getAsInt() + "积分");
            list.add(m);
        }
        o.add("list", list);
        return o;
    }

    private static int intParam(Backend.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject rewardLog(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        List<JsonObject> log = new ArrayList<>(wallet(a.openid).rewardLog);
        java.util.Collections.reverse(log);
        int page = Math.max(1, intParam(c, "pageNum", 1));
        int size = Math.max(1, intParam(c, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (JsonObject e : Backend.page(log, page, size)) list.add(e);
        return Backend.ok("list", list);
    }

    /** A shared link posted to each class named: the parent's own words first, then the shared title. */
    private static JsonObject shareToClasses(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String text = c.param("text").trim();
        if (text.isEmpty()) return Backend.error(1, "分享内容不能为空");
        String extra = c.param("extraContent").trim();
        List<ClassApi.Member> authors = new ArrayList<>();
        for (String id : c.param("classids").split(",")) {
            ClassApi.Member author = null;
            for (ClassApi.Member m : ClassApi.checkinsOf(a.openid)) {
                if (String.valueOf(m.klass.classid).equals(id.trim())) author = m;
            }
            if (author == null) return Backend.error(1003, "不在该班级");
            authors.add(author);
        }
        for (ClassApi.Member author : authors) {
            ClassApi.addPost(author, extra.isEmpty() ? text : extra + "\n" + text);
        }
        return Backend.ok();
    }

    /** Prize id -> stock left (20 each until exchanged). */
    static final Map<Integer, Integer> STOCK = new ConcurrentHashMap<>();

    private static JsonObject exchangePrize(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Object[] prize = null;
        for (Object[] p : PRIZES) {
            if (String.valueOf(p[0]).equals(c.param("prizeId"))) prize = p;
        }
        if (prize == null) return Backend.error(3101, "奖品不存在");
        Wallet w = wallet(a.openid);
        synchronized (w) {
            boolean hasAddress = false;
            for (JsonObject j : w.addresses) {
                if (String.valueOf(j.get("id").getAsLong()).equals(c.param("addressId"))) hasAddress = true;
            }
            if (!hasAddress) return Backend.error(4002, "地址不存在");
            int count = intParam(c, "prizeNum", 1);
            int id = (Integer) prize[0];
            int stock = STOCK.getOrDefault(id, 20);
            if (count < 1 || count > stock) return Backend.error(3102, "库存不足");
            int cost = (Integer) prize[3] * count;
            if (cost > w.reward) return Backend.error(3103, "积分不足");
            STOCK.put(id, stock - count);
            addReward(w, -cost, "兑换" + prize[2]);
            JsonObject r = new JsonObject();
            r.addProperty("prizeName", (String) prize[2]);
            r.addProperty("coverUrl", "");
            r.addProperty("prizeCode", String.valueOf(NEXT_ORDER.getAndIncrement()));
            r.addProperty("status", 0);
            r.addProperty("statusStr", "待发货");
            r.addProperty("createTime", w.rewardLog.get(w.rewardLog.size() - 1).get("createTime").getAsString());
            w.prizes.add(r);
        }
        return Backend.ok();
    }

    private static JsonObject myPrizes(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        List<JsonObject> all = new ArrayList<>(wallet(a.openid).prizes);
        java.util.Collections.reverse(all);
        int page = Math.max(1, intParam(c, "pageNum", 1));
        int size = Math.max(1, intParam(c, "pageSize", 10));
        JsonArray list = new JsonArray();
        for (JsonObject prize : Backend.page(all, page, size)) list.add(prize);
        return Backend.ok("list", list);
    }

    private static JsonObject prizeShop(Backend.Call c) {
        if (AccountApi.caller(c) == null) return AccountApi.tokenError();
        JsonArray virtual = new JsonArray();
        JsonArray physical = new JsonArray();
        for (Object[] p : PRIZES) {
            JsonObject j = new JsonObject();
            j.addProperty("id", (Integer) p[0]);
            j.addProperty("prizeType", (Integer) p[1]);
            j.addProperty("prizeName", (String) p[2]);
            j.addProperty("title", (String) p[2]);
            j.addProperty("rewardNum", (Integer) p[3]);
            j.addProperty("coverUrl", "");
            j.addProperty("prizeNumber", STOCK.getOrDefault((Integer) p[0], 20));
            j.addProperty("prizePrice", (Integer) p[3] / 10);
            j.addProperty("imgs", "");
            j.addProperty("detail", "<p>" + p[2] + "</p>");
            j.addProperty("useRule", "<p>兑换后不退不换</p>");
            ((Integer) p[1] == 1 ? virtual : physical).add(j);
        }
        JsonObject o = Backend.ok();
        o.add("list", virtual);
        o.add("list2", physical);
        o.addProperty("total", virtual.size());
        o.addProperty("total2", physical.size());
        return o;
    }

    // ---- delivery addresses ----

    private static JsonObject regions() {
        JsonArray provinces = new JsonArray();
        JsonArray cities = new JsonArray();
        JsonArray districts = new JsonArray();
        for (Object[] r : REGIONS) {
            JsonObject j = new JsonObject();
            j.addProperty("id", (Integer) r[0]);
            j.addProperty("parentId", (Integer) r[1]);
            j.addProperty("name", (String) r[2]);
            int id = (Integer) r[0];
            (id < 100 ? provinces : id < 10000 ? cities : districts).add(j);
        }
        JsonObject o = Backend.ok();
        o.add("provinces", provinces);
        o.add("citys", cities);
        o.add("regions", districts);
        return o;
    }

    private static JsonObject addressList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray list = new JsonArray();
        synchronized (RewardsApi.class) {
            for (JsonObject j : wallet(a.openid).addresses) list.add(j.deepCopy());
        }
        return Backend.ok("list", list);
    }

    private static synchronized JsonObject saveAddress(Backend.Call c, boolean update) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        for (String field : new String[]{"realName", "phone", "regionAddress", "detailAddress", "postCode"}) {
            if (c.param(field).trim().isEmpty()) return Backend.error(4001, "请填写完整的收货地址");
        }
        List<JsonObject> addresses = wallet(a.openid).addresses;
        JsonObject address = null;
        if (update) {
            for (JsonObject j : addresses) {
                if (String.valueOf(j.get("id").getAsLong()).equals(c.param("addressId"))) address = j;
            }
            if (address == null) return Backend.error(4002, "地址不存在");
        } else {
            address = new JsonObject();
            address.addProperty("id", NEXT_ADDRESS.getAndIncrement());
            addresses.add(address);
        }
        for (String field : new String[]{"realName", "phone", "regionAddress", "detailAddress", "postCode"}) {
            address.addProperty(field, c.param(field).trim());
        }
        for (String field : new String[]{"provinceId", "cityId", "regionId"}) {
            if (!c.param(field).isEmpty()) address.addProperty(field, intParam(c, field, 0));
        }
        return Backend.ok();
    }

    /** The addresses an account keeps, as the server holds them. */
    public static synchronized List<JsonObject> addressesOf(String openid) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject j : wallet(openid).addresses) copy.add(j.deepCopy());
        return copy;
    }

    /** Moves the clock sign-in days are counted by (reset() puts the real one back). */
    public static void setClock(java.util.function.LongSupplier c) {
        clock = c;
    }

    /** An address the account saved earlier (as kidsbook/address/add keeps it). */
    public static synchronized void addAddress(String openid, String realName, String phone, String regionAddress, String detailAddress) {
        JsonObject address = new JsonObject();
        address.addProperty("id", NEXT_ADDRESS.getAndIncrement());
        address.addProperty("realName", realName);
        address.addProperty("phone", phone);
        address.addProperty("regionAddress", regionAddress);
        address.addProperty("detailAddress", detailAddress);
        address.addProperty("postCode", "100000");
        wallet(openid).addresses.add(address);
    }

    /** Points the account earned earlier (logged under title). */
    public static synchronized void grantReward(String openid, int delta, String title) {
        addReward(wallet(openid), delta, title);
    }

    /** Points an account has to spend. */
    public static synchronized int rewardOf(String openid) {
        return wallet(openid).reward;
    }

    // ---- coupons ----

    /** The merchant side: puts a coupon package in the coupon centre. */
    public static synchronized CouponPackage addCouponPackage(String name, String provider, int total, int perUser, long start, long end) {
        CouponPackage p = new CouponPackage(couponPackages.size() + 1, name, provider, total, perUser, start, end);
        couponPackages.put(p.id, p);
        return p;
    }

    private static synchronized JsonObject couponCentre(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        int page = Math.max(1, intParam(c, "page", 1));
        int size = Math.max(1, intParam(c, "pageSize", 20));
        List<CouponPackage> all = new ArrayList<>(couponPackages.values());
        JsonArray data = new JsonArray();
        long now = clock.getAsLong();
        for (CouponPackage p : Backend.page(all, page, size)) {
            List<Integer> mine = p.taken.getOrDefault(a.openid, new ArrayList<>());
            JsonObject j = packageHead(p);
            j.addProperty("userReceivedNum", mine.size());
            j.addProperty("alreadyReceived", mine.size() >= p.perUser);
            JsonArray ids = new JsonArray();
            for (Integer id : mine) ids.add(id);
            j.add("receivedCouponIds", ids);
            j.addProperty("expired", now > p.end);
            j.addProperty("effectiveStartTime", p.start);
            j.addProperty("effectiveEndTime", p.end);
            j.addProperty("deadline", p.end);
            data.add(j);
        }
        return Backend.ok("data", data);
    }

    private static synchronized JsonObject receiveCoupon(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        int packageId = intParam(c, "package_id", 0);
        JsonObject o = take(a.openid, packageId);
        if (o.get("errcode").getAsInt() != 0) {
            // Refusals name the package too: the coupon centre updates that package's row.
            JsonObject data = new JsonObject();
            data.addProperty("packageId", packageId);
            o.add("data", data);
        }
        return o;
    }

    /** The coupons the caller took, newest package first: those past their end, or those still valid. */
    private static synchronized JsonObject myCoupons(Backend.Call c, boolean expired) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        long now = clock.getAsLong();
        JsonArray data = new JsonArray();
        List<CouponPackage> all = new ArrayList<>(couponPackages.values());
        java.util.Collections.reverse(all);
        for (CouponPackage p : all) {
            if ((now > p.end) != expired) continue;
            for (Integer id : p.taken.getOrDefault(a.openid, new ArrayList<>())) {
                JsonObject j = new JsonObject();
                j.addProperty("packageId", p.id);
                j.addProperty("couponId", id);
                j.addProperty("couponName", p.name);
                j.addProperty("couponProviderName", p.provider);
                j.addProperty("couponProviderIcon", "");
                j.addProperty("remark", "每人限领" + p.perUser + "张");
                j.addProperty("effectiveStartTime", p.start);
                j.addProperty("effectiveEndTime", p.end);
                data.add(j);
            }
        }
        return Backend.ok("data", data);
    }

    /** An account takes a coupon of a package (what receiveCoupon does for the caller). */
    public static synchronized JsonObject take(String openid, int packageId) {
        CouponPackage p = couponPackages.get(packageId);
        if (p == null) return Backend.error(120004, "优惠券不存在");
        if (clock.getAsLong() > p.end) return Backend.error(120002, "优惠券已过期");
        if (p.takenCount() >= p.total) return Backend.error(120000, "优惠券已被领完");
        List<Integer> mine = p.taken.computeIfAbsent(openid, k -> new ArrayList<>());
        if (mine.size() >= p.perUser) return Backend.error(120003, "您已领取过该优惠券");
        int couponId = (int) NEXT_COUPON.getAndIncrement();
        mine.add(couponId);
        JsonObject data = new JsonObject();
        data.addProperty("couponId", couponId);
        data.addProperty("couponCode", couponCode(couponId));
        data.addProperty("couponPassword", couponPassword(couponId));
        data.addProperty("packageId", p.id);
        data.addProperty("canGetMore", mine.size() < p.perUser && p.takenCount() < p.total);
        return Backend.ok("data", data);
    }

    /** The coupons an account took from a package. */
    public static synchronized List<Integer> couponsOf(String openid, int packageId) {
        CouponPackage p = couponPackages.get(packageId);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.taken.getOrDefault(openid, new ArrayList<>()));
    }

    private static String couponCode(int couponId) {
        return "CP" + couponId;
    }

    private static String couponPassword(int couponId) {
        return Integer.toHexString(couponId * 7919);
    }

    /** The fields that open a package in the coupon centre's list and in packageJson. */
    private static JsonObject packageHead(CouponPackage p) {
        JsonObject j = new JsonObject();
        j.addProperty("packageId", p.id);
        j.addProperty("couponName", p.name);
        j.addProperty("couponProviderName", p.provider);
        j.addProperty("couponProviderIcon", "");
        j.addProperty("remark", "每人限领" + p.perUser + "张");
        j.addProperty("total", p.total);
        j.addProperty("totalReceivedNum", p.takenCount());
        return j;
    }

    /** A package as the coupon detail and a post's coupons read it, with what the account took of it. */
    private static JsonObject packageJson(CouponPackage p, String openid) {
        List<Integer> mine = p.taken.getOrDefault(openid, new ArrayList<>());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        JsonObject j = packageHead(p);
        j.addProperty("receivedUniqueUsers", p.taken.size());
        j.addProperty("alreadyReceived", mine.size() >= p.perUser);
        j.addProperty("expired", clock.getAsLong() > p.end);
        j.addProperty("effectiveStartTime", p.start);
        j.addProperty("effectiveEndTime", p.end);
        j.addProperty("deadline", p.end);
        j.addProperty("availableTime", day.format(new Date(p.start)) + "-" + day.format(new Date(p.end)));
        j.add("couponLinks", new JsonArray());
        return j;
    }

    /** The avatars of the accounts that took coupons of a package. */
    private static JsonObject detailData(CouponPackage p, String key, JsonObject coupon) {
        JsonArray avatars = new JsonArray();
        for (AccountApi.Account a : AccountApi.accounts.values()) {
            if (p.taken.containsKey(a.openid)) avatars.add(a.photo);
        }
        JsonObject data = new JsonObject();
        data.add(key, coupon);
        data.add("avatars", avatars);
        return Backend.ok("data", data);
    }

    /** One coupon the caller took, with its code and password (coupon_id). */
    private static synchronized JsonObject couponDetail(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        int couponId = intParam(c, "coupon_id", 0);
        for (CouponPackage p : couponPackages.values()) {
            if (!p.taken.getOrDefault(a.openid, new ArrayList<>()).contains(couponId)) continue;
            JsonObject j = packageJson(p, a.openid);
            j.addProperty("couponId", couponId);
            j.addProperty("couponCode", couponCode(couponId));
            j.addProperty("couponPassword", couponPassword(couponId));
            return detailData(p, "coupon", j);
        }
        return Backend.error(120004, "优惠券不存在");
    }

    /** A package of the coupon centre, before the caller takes it (package_id). */
    private static synchronized JsonObject packageDetail(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        CouponPackage p = couponPackages.get(intParam(c, "package_id", 0));
        if (p == null) return Backend.error(120004, "优惠券不存在");
        return detailData(p, "package", packageJson(p, a.openid));
    }

    /** The coupon packages a community post offers, still open (post_id). */
    private static synchronized JsonObject postCoupons(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        JsonArray data = new JsonArray();
        for (Integer id : postCoupons.getOrDefault(c.param("post_id"), new ArrayList<>())) {
            CouponPackage p = couponPackages.get(id);
            if (p != null && clock.getAsLong() <= p.end) data.add(packageJson(p, a == null ? "" : a.openid));
        }
        return Backend.ok("data", data);
    }

    /** The merchant side: a community post offers a package. */
    public static void offerOnPost(String postId, int packageId) {
        postCoupons.computeIfAbsent(postId, k -> new ArrayList<>()).add(packageId);
    }

    /** The course side: gives an account a course coupon (what exchanging a gift code would do). */
    public static synchronized void giveCourseCoupon(String openid, String title, String subtitle, long start, long end) {
        List<JsonObject> mine = courseCoupons.computeIfAbsent(openid, k -> new ArrayList<>());
        JsonObject j = new JsonObject();
        j.addProperty("cdkeyBatchId", 7001 + mine.size());
        j.addProperty("title", title);
        j.addProperty("subtitle", subtitle);
        j.addProperty("tailText", "");
        j.addProperty("url", "");
        j.addProperty("photo", "");
        j.addProperty("startTime", start);
        j.addProperty("endTime", end);
        j.addProperty("effectState", 1);
        j.addProperty("employState", 0);
        j.addProperty("exchangeTime", clock.getAsLong());
        mine.add(0, j);
    }

    /** The caller's course coupons, newest first (pageNo, 20 a page). */
    private static synchronized JsonObject courseCoupons(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray data = new JsonArray();
        for (JsonObject j : Backend.page(courseCoupons.getOrDefault(a.openid, new ArrayList<>()), Math.max(1, intParam(c, "pageNo", 1)), 20)) data.add(j);
        return Backend.ok("data", data);
    }
}
