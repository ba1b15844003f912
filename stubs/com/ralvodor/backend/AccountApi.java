/*
 * Backend stand-in, account part: accounts, sessions, captchas and SMS codes. State in memory; reset() brings back
 * only the visitor account (10000000000 / 123456).
 *
 * The server makes the captcha and SMS codes itself; a test reads them the way a user would see them, through
 * lastCaptcha(mobile) (the image shows the same digits) and lastSmsCode(mobile) (the text message). The older
 * signup screens verify the other way round: the phone texts "YZM#<code>" to the SMS centre number, which a test
 * does with receiveSms(from, text).
 *
 * Endpoints (paths as in res/values/strings_account.xml):
 *   parent/account/signin_v        mobile, password       -> openid, accesstoken, mobile, name, photo, cpwd
 *                                  (3022 no such mobile, 3024 account closed, 2004 wrong password)
 *   parent/member/afterLogin       accesstoken            -> imid, impwd, name, photo (1004 unknown token)
 *   parent/account/loginout        accesstoken            -> ends the session
 *   bm/api/averify/getCaptchaId    mobile, bizType        -> extData {captchaId, captchaURL}
 *   bm/api/averify/captcha         captchaId              -> image/jpeg of the captcha digits
 *   bm/api/averify/sendSms         mobile, bizType, captcha, captchaId -> texts a 4-digit code
 *                                  (300001 no such captcha, 300002 wrong captcha, 300003 captcha of another mobile;
 *                                  bizType 2 register, 3 the new mobile of a change: 3023 when registered;
 *                                  1, 7: 3022 when not)
 *   parent/account/checkMobile     mobile                 -> rmobile, used (0/1)
 *   parent/account/getvcode, parent/account/send, parent/member/getvcode  mobile -> texts a code; rmobile
 *   parent/account/register        mobile, vcode|vscode   -> a new account and its session
 *   parent/account/password        mobile, vcode|vscode   -> a session for setting a new password
 *   parent/account/validateVcode   mobile, vcode          -> a session
 *   parent/member/updatemobile     accesstoken, mobile, vcode|vscode -> the account moves to the new mobile
 *   parent/member/setpassword      accesstoken, password  -> openid, accesstoken, mobile, name, photo
 *   parent/account/setNickAndPwd   accesstoken, name, password
 *   parent/family/recordBabyInfoFamily accesstoken, name, birth, gender, title, classFlag, babyFlag
 *   parent/question/report         accesstoken, content   -> stored as the account's report
 *   parent/member/short            targetid               -> memberid, imid, name, mobile, photo, menu[] (a public
 *                                  account's bottom menu, addMenuCommand)
 *   parent/question/click          source                 -> counts a tap on a public account's article (its
 *                                  address's MD5; articleClicks)
 *   parent/member/mb_send          targetid, id           -> the caller's command (menu button id) kept in the
 *                                  public account's commands (2004 no such button)
 * A wrong or used SMS code answers 3031.
 */
package com.ralvodor.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AccountApi {

    /** The number the older signup screens text their code to. */
    public static final String SMS_CENTRE = "10690000";

    /** One parent account. */
    public static final class Account {
        public String mobile;
        public String password;
        public final String openid;
        public String name = "";
        public String photo = "";
        public final String imid;
        public final String impwd;
        public boolean closed;
        /** Set for accounts made for the parent by someone else: the first login must change the password. */
        public boolean mustChangePassword;
        public final List<JsonObject> babies = Collections.synchronizedList(new ArrayList<>());
        public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
        /** A public account's bottom menu: buttons {id, name, type ("3" a command), url, event}. */
        public final List<JsonObject> menu = Collections.synchronizedList(new ArrayList<>());
        /** The menu commands that parents sent to this public account: "openid:button id", oldest first. */
        public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

        Account(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
            this.openid = String.valueOf(NEXT_ID.incrementAndGet());
            this.imid = "p" + openid;
            this.impwd = randomDigits(8);
        }
    }

    private static final class Captcha {
        final String mobile;
        final String code;

        Captcha(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Account ids (the openid) are positive numbers, as the app parses them. */
    private static final java.util.concurrent.atomic.AtomicLong NEXT_ID = new java.util.concurrent.atomic.AtomicLong(100000);
    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    private static final Map<String, String> lastCaptchaByMobile = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> smsReceived = new ConcurrentHashMap<>();
    /** Taps on public accounts' articles, by the article's source (the MD5 of its address). */
    private static final Map<String, Integer> articleClicks = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    static void install(Backend b) {
        reset();
        b.onReset(AccountApi::reset);
        b.route("parent/account/signin_v", AccountApi::signin);
        b.route("parent/member/afterLogin", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            JsonObject o = Backend.ok();
            o.addProperty("imid", a.imid);
            o.addProperty("impwd", a.impwd);
            o.addProperty("name", a.name);
            o.addProperty("photo", a.photo);
            return o;
        });
        b.route("parent/account/loginout", c -> {
            if (sessions.remove(c.param("accesstoken")) == null) return tokenError();
            return Backend.ok();
        });
        b.route("bm/api/averify/getCaptchaId", AccountApi::captchaId);
        b.routeRaw("bm/api/averify/captcha", AccountApi::captchaImage);
        b.route("bm/api/averify/sendSms", AccountApi::sendSms);
        b.route("parent/account/checkMobile", c -> {
            JsonObject o = Backend.ok();
            Account a = accounts.get(c.param("mobile"));
            o.addProperty("rmobile", SMS_CENTRE);
            o.addProperty("used", a != null && !a.closed ? 1 : 0);
            return o;
        });
        b.route("parent/account/getvcode", c -> textCode(c.param("mobile"), true));
        b.route("parent/account/send", c -> textCode(c.param("mobile"), false));
        b.route("parent/member/getvcode", c -> caller(c) == null ? tokenError() : textCode(c.param("mobile"), false));
        b.route("parent/account/register", c -> {
            String mobile = c.param("mobile");
            if (!checkCode(c)) return codeError();
            Account a = accounts.get(mobile);
            if (a != null && !a.closed) return Backend.error(3023, "该手机号已注册");
            a = new Account(mobile, null);
            accounts.put(mobile, a);
            return session(a);
        });
        b.route("parent/account/password", c -> {
            Account a = accounts.get(c.param("mobile"));
            if (a == null || a.closed) return Backend.error(3022, "该手机号未注册");
            if (!checkCode(c)) return codeError();
            return session(a);
        });
        b.route("parent/account/validateVcode", c -> {
            Account a = accounts.get(c.param("mobile"));
            if (a == null || a.closed) return Backend.error(3022, "该手机号未注册");
            if (!checkCode(c)) return codeError();
            return session(a);
        });
        b.route("parent/member/updatemobile", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            String mobile = c.param("mobile");
            if (accounts.containsKey(mobile)) return Backend.error(3023, "该手机号已注册");
            if (!checkCode(c)) return codeError();
            accounts.remove(a.mobile);
            a.mobile = mobile;
            accounts.put(mobile, a);
            return session(a);
        });
        b.route("parent/member/setpassword", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            String pwd = c.param("password");
            if (pwd.length() < 6) return Backend.error(2005, "密码长度不能少于6位");
            a.password = pwd;
            a.mustChangePassword = false;
            return session(a);
        });
        b.route("parent/account/setNickAndPwd", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            if (c.param("name").trim().isEmpty()) return Backend.error(2006, "昵称不能为空");
            if (c.param("password").length() < 6) return Backend.error(2005, "密码长度不能少于6位");
            a.name = c.param("name").trim();
            a.password = c.param("password");
            a.mustChangePassword = false;
            return Backend.ok();
        });
        b.route("parent/family/recordBabyInfoFamily", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            if (c.param("name").trim().isEmpty()) return Backend.error(2007, "宝宝昵称不能为空");
            JsonObject baby = new JsonObject();
            baby.addProperty("babyid", a.babies.size() + 1);
            for (String k : new String[]{"name", "birth", "gender", "title", "classFlag", "babyFlag"}) {
                baby.addProperty(k, c.param(k));
            }
            a.babies.add(baby);
            JsonObject o = Backend.ok();
            o.addProperty("babyid", baby.get("babyid").getAsInt());
            return o;
        });
        b.route("parent/question/report", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            if (c.param("content").trim().isEmpty()) return Backend.error(2008, "内容不能为空");
            a.reports.add(c.param("content"));
            return Backend.ok();
        });
        b.route("parent/member/short", c -> {
            if (caller(c) == null) return tokenError();
            Account t = byOpenid(c.param("targetid"));
            if (t == null) return Backend.error(3022, "用户不存在");
            JsonObject o = Backend.ok();
            o.addProperty("memberid", Long.parseLong(t.openid));
            o.addProperty("imid", t.imid);
            o.addProperty("name", t.name);
            o.addProperty("mobile", t.mobile);
            o.addProperty("photo", t.photo);
            com.google.gson.JsonArray menu = new com.google.gson.JsonArray();
            synchronized (t.menu) {
                for (JsonObject button : t.menu) menu.add(button);
            }
            o.add("menu", menu);
            return o;
        });
        b.route("parent/question/click", c -> {
            if (c.param("source").isEmpty()) return Backend.error(2008, "内容不能为空");
            articleClicks.merge(c.param("source"), 1, Integer::sum);
            return Backend.ok();
        });
        b.route("parent/member/mb_send", c -> {
            Account a = caller(c);
            if (a == null) return tokenError();
            Account t = byOpenid(c.param("targetid"));
            if (t == null) return Backend.error(3022, "用户不存在");
            synchronized (t.menu) {
                for (JsonObject button : t.menu) {
                    if (button.get("id").getAsString().equals(c.param("id"))) {
                        t.commands.add(a.openid + ":" + c.param("id"));
                        return Backend.ok();
                    }
                }
            }
            return Backend.error(2004, "菜单不存在");
        });
    }

    private static Account byOpenid(String openid) {
        for (Account a : accounts.values()) {
            if (a.openid.equals(openid)) return a;
        }
        return null;
    }

    /** How often parents opened the public accounts' article whose source (MD5 of its address) is given. */
    public static int articleClicks(String source) {
        return articleClicks.getOrDefault(source, 0);
    }

    /** The public account side: adds a command button (type 3) to the account's bottom menu. */
    public static void addMenuCommand(Account publicAccount, String id, String name) {
        JsonObject button = new JsonObject();
        button.addProperty("id", id);
        button.addProperty("name", name);
        button.addProperty("type", "3");
        button.addProperty("url", "");
        button.addProperty("event", name);
        publicAccount.menu.add(button);
    }

    static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        captchas.clear();
        lastCaptchaByMobile.clear();
        smsCodes.clear();
        smsReceived.clear();
        articleClicks.clear();
        Account visitor = new Account("10000000000", "123456");
        visitor.name = "游客";
        accounts.put(visitor.mobile, visitor);
    }

    // ---- the stand-in's own API, for tests and the other parts ----

    /** The account logged in with the call's accesstoken (and openid, when sent), or null. */
    public static Account caller(Backend.Call c) {
        Account a = sessions.get(c.param("accesstoken"));
        if (a == null || a.closed) return null;
        String openid = c.param("openid");
        return openid.isEmpty() || openid.equals(a.openid) ? a : null;
    }

    /** The answer for a call whose accesstoken the server does not know. */
    public static JsonObject tokenError() {
        return Backend.error(1004, "登录已失效，请重新登录");
    }

    public static Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** Adds an account with a password, as if made for the parent elsewhere. */
    public static Account createAccount(String mobile, String password, String name) {
        Account a = new Account(mobile, password);
        a.name = name;
        accounts.put(mobile, a);
        return a;
    }

    /** The code of the last text message sent to this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The digits of the last captcha issued for this mobile (what its image shows), or null. */
    public static String lastCaptcha(String mobile) {
        String id = lastCaptchaByMobile.get(mobile);
        Captcha c = id == null ? null : captchas.get(id);
        return c == null ? null : c.code;
    }

    /** The id of the last captcha issued for this mobile, or null. */
    public static String lastCaptchaId(String mobile) {
        return lastCaptchaByMobile.get(mobile);
    }

    /** A text message reaching the SMS centre from a phone. */
    public static void receiveSms(String fromMobile, String text) {
        if (text != null && text.startsWith("YZM#")) {
            smsReceived.put(fromMobile, text.substring(4));
        }
    }

    public static boolean isLoggedIn(String accesstoken) {
        return sessions.containsKey(accesstoken);
    }

    // ---- handlers ----

    private static JsonObject signin(Backend.Call c) {
        Account a = accounts.get(c.param("mobile"));
        if (a == null) return Backend.error(3022, "该手机号未注册，请先注册");
        if (a.closed) return Backend.error(3024, "该账号已注销");
        if (a.password == null || !a.password.equals(c.param("password"))) {
            return Backend.error(2004, "密码错误");
        }
        JsonObject o = session(a);
        o.addProperty("cpwd", a.mustChangePassword ? "1" : "0");
        o.addProperty("deviceid", c.param("deviceid"));
        o.addProperty("platform", c.param("platform"));
        return o;
    }

    /** A new session for the account (its earlier sessions end), with the fields the reply beans read. */
    private static JsonObject session(Account a) {
        sessions.values().removeIf(x -> x == a);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        JsonObject o = Backend.ok();
        o.addProperty("openid", a.openid);
        o.addProperty("accesstoken", token);
        o.addProperty("mobile", a.mobile);
        o.addProperty("name", a.name);
        o.addProperty("photo", a.photo);
        o.addProperty("expires", 30L * 24 * 3600);
        return o;
    }

    private static JsonObject captchaId(Backend.Call c) {
        String mobile = c.param("mobile");
        if (!mobile.matches("1\\d{10}")) return Backend.error(1002, "手机号格式不正确");
        String id = UUID.randomUUID().toString().replace("-", "");
        String code = randomDigits(4);
        captchas.put(id, new Captcha(mobile, code));
        lastCaptchaByMobile.put(mobile, id);
        JsonObject o = Backend.ok();
        JsonObject ext = new JsonObject();
        ext.addProperty("captchaId", id);
        ext.addProperty("captchaURL", "/bm/api/averify/captcha?captchaId=" + id);
        o.add("extData", ext);
        return o;
    }

    private static Backend.Raw captchaImage(Backend.Call c) throws Exception {
        Captcha cap = captchas.get(c.param("captchaId"));
        if (cap == null) {
            return new Backend.Raw("application/json; charset=utf-8",
                    Backend.error(300001, "图形验证码已失效，请刷新").toString().getBytes("UTF-8"));
        }
        return new Backend.Raw("image/jpeg", drawDigits(cap.code));
    }

    private static JsonObject sendSms(Backend.Call c) {
        String mobile = c.param("mobile");
        Captcha cap = captchas.get(c.param("captchaId"));
        if (cap == null) return Backend.error(300001, "图形验证码已失效，请刷新");
        if (!cap.mobile.equals(mobile)) return Backend.error(300003, "图形验证码与手机号不匹配");
        if (!cap.code.equals(c.param("captcha"))) {
            captchas.remove(c.param("captchaId"));
            return Backend.error(300002, "图形验证码错误，请重新输入");
        }
        captchas.remove(c.param("captchaId"));
        Account a = accounts.get(mobile);
        boolean registered = a != null && !a.closed;
        boolean toNewMobile = "2".equals(c.param("bizType")) || "3".equals(c.param("bizType"));
        if (toNewMobile && registered) return Backend.error(3023, "该手机号已注册");
        if (!toNewMobile && !registered) return Backend.error(3022, "该手机号未注册，请先注册");
        // No message is sent from here: the code is only stored for checkCode and lastSmsCode to
        // read, whereas the real server texts it to the phone.
        smsCodes.put(mobile, randomDigits(4));
        return Backend.ok();
    }

    /** The older screens' code request: texts a code, and names the SMS centre for the reverse check. */
    private static JsonObject textCode(String mobile, boolean mustExist) {
        if (!mobile.matches("1\\d{10}")) return Backend.error(1002, "手机号格式不正确");
        Account a = accounts.get(mobile);
        if (mustExist && (a == null || a.closed)) return Backend.error(3022, "该手机号未注册，请先注册");
        // As in sendSms, the code is kept in memory for lastSmsCode rather than texted to the
        // phone.
        smsCodes.put(mobile, randomDigits(4));
        JsonObject o = Backend.ok();
        o.addProperty("rmobile", SMS_CENTRE);
        return o;
    }

    /** The code the user typed (vcode) against the one texted, or the one the phone texted (vscode); used once. */
    private static boolean checkCode(Backend.Call c) {
        String mobile = c.param("mobile");
        if (!c.param("vscode").isEmpty()) {
            String got = smsReceived.get(mobile);
            if (got == null || !got.equalsIgnoreCase(c.param("vscode"))) return false;
            smsReceived.remove(mobile);
            return true;
        }
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(c.param("vcode"))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private static JsonObject codeError() {
        return Backend.error(3031, "验证码错误或已失效");
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** A JPEG of the digits drawn as seven-segment figures (no fonts needed), with noise lines. */
    static byte[] drawDigits(String digits) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int w = 30, h = 48, pad = 8;
        BufferedImage img = new BufferedImage(pad * 2 + digits.length() * (w + 6), h + pad * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        // segments a..g of each digit
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        g.setColor(new Color(0x2255AA));
        for (int i = 0; i < digits.length(); i++) {
            int m = masks[digits.charAt(i) - '0'];
            int x = pad + i * (w + 6), y = pad, t = 5, half = h / 2;
            if ((m & 0x01) != 0) g.fillRect(x, y, w, t);
            if ((m & 0x02) != 0) g.fillRect(x + w - t, y, t, half);
            if ((m & 0x04) != 0) g.fillRect(x + w - t, y + half, t, half);
            if ((m & 0x08) != 0) g.fillRect(x, y + h - t, w, t);
            if ((m & 0x10) != 0) g.fillRect(x, y + half, t, half);
            if ((m & 0x20) != 0) g.fillRect(x, y, t, half);
            if ((m & 0x40) != 0) g.fillRect(x, y + half - t / 2, w, t);
        }
        g.setColor(new Color(0x999999));
        for (int i = 0; i < 4; i++) {
            g.drawLine(RANDOM.nextInt(img.getWidth()), 0, RANDOM.nextInt(img.getWidth()), img.getHeight());
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
