/*
 * Backend stand-in, family part: babies and their families (who may see a baby, under which title), invitations and
 * applications, the parent's own profile (me tab), attendance cards, school notices with their receipts, and
 * lost-child reports with clues. State in memory, reset() forgets it. Callers are the sessions AccountApi keeps.
 *
 * A baby is registered the first time the family part meets it: the babies an account recorded through
 * parent/family/recordBabyInfoFamily (AccountApi) join this registry, each with a number of its own, the
 * account as its first family member; so do the babies an account brought into its classes (ClassApi), under the
 * class list's baby number. Notices come from the school side, which has no app here:
 * publishNotice(...) is that side (title, content, whether a receipt is asked for).
 *
 * Endpoints (paths as in res/values/strings_family.xml; every call needs accesstoken, 1004 otherwise):
 *   parent/family/babyInfo       babyId                      -> id, name, photo, baby {babyId, name, photo, gender,
 *                                                               title, birth, classFlag, parents[]}
 *   parent/family/babyinfo       babyId                      -> baby {the same}: for its members and those invited to it
 *   parent/family/checkNeedBaby  kid, classid                -> data {needFlag (1: the caller's baby there lacks gender or
 *                                                               birthday), baby {babyid, nick, photo, title, birth, ...}}
 *   parent/family/updateBaby     babyId, name|photo|gender|birth|title|classFlag (title is the caller's own)
 *   parent/family/list           babyId                      -> family[] (the caller's babies), other[] (the rest)
 *   parent/family/invite         babyId, targetid, title     -> an invitation for account targetid (its openid)
 *   parent/family/apply          babyId, title               -> an application to the baby's family
 *   parent/family/info           babyId                      -> family[] {memberid, name, photo, title, flag (0 invited,
 *                                                               not yet joined; 1 member), babyid}
 *   parent/family/info_delete    babyId, targetid            -> the member leaves the family (not oneself: 2007)
 *   parent/family/myself_exit    babyId                      -> the caller leaves the family
 *   parent/family/v2/invite      babyId, mobile, title       -> an invitation for the account of that mobile
 *   parent/enrollment/invitationurl babyId, kid, classId, applyType -> invitationUrl, a link that invites whoever
 *                                                               opens it into the baby's family (invitations())
 *   parent/family/inform/agree   inviteId, agree (1/true yes), title -> the invited account joins (or declines)
 *   parent/family/inform/apply   applyId, pass (1/true yes), title -> a family member lets the applicant in (or not)
 * Invitations and applications also reach the other side as a chat message from IM user "5" (familyMessage).
 *   parent/member/self                                       -> userInfo {name, photo, mobile, memberid, imid,
 *                                                               province, city}, shortIntro, cardNum, babys[],
 *                                                               fan/follow/likeCountText (CommunityApi), ...
 *   parent/member/update         name | avatar | province, city -> data {name, photo, shortIntro}
 *   parent/member/update_shortIntro shortIntro               -> data {name, photo, shortIntro}
 *   bm/parent/baby/list          kid, classid (a class of the caller's in that kindergarten, ClassApi) -> classInfo {photo, name, babyCount,
 *                                                               parentCount}, info[] {babyid, nick, photo, age, pcount}
 *   parent/member/push_set       ca, sa, ta (class news, community, chat; "1" on, "2" off) -> the caller's push switches
 *   parent/card/list_baby                                    -> data [{babyid, baby_name, cardnums[] ...}]
 *   parent/card/bind_card        cardnum, babyid             (4101 card bound already, 4102 not a 10-digit card)
 *   parent/card/unbind_card      cardnum, babyid             (4103 not bound to this baby)
 *   notify/parent/list           pageNo, pageSize, templateType (-1 all), id (page after this notice)
 *                                                            -> data {noAckNum, expiredCount, list[]}
 *   notify/parent/noack_survey                               -> data {noAckNum, notifyStatusText, notify {...}}
 *   notify/parent/ack            id, ack (1 confirm, 2 refuse) -> the caller's receipt for the notice
 *   parent/littleChicken/addLost babyid, lost_addr, addr_lng_lat, lost_desc, lost_time, baby_img, contact_member_id
 *                                                            -> item_number
 *   parent/littleChicken/myLost                              -> verifyStatus, babyLosts[]
 *   parent/littleChicken/lostDetail item_number             -> babyLost (the report), create_time, status
 *   parent/littleChicken/addClue item_number, clue_desc, clue_lng_lat, clue_addr
 *   parent/littleChicken/clue    item_number, page, page_size -> clues[], totalCount, page_count, volunteerCount
 *   bm/parent/style/list                                     -> styleList[] {kid, leagueId, kindergartenName, authIntro,
 *                                                               brandName}: the styles setStyle gave the caller's kindergartens
 * Errors: 2001 no such baby or not its family, 2002 no such account, 2003 already a member, 2004 no such message, 2008 a push switch other than 1 or 2.
 */
package com.ralvodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FamilyApi {

    /** One baby and its family: member openid -> title (1 father, 2 mother, ... 7 other). */
    public static final class Baby {
        public final int id;
        public String name;
        public String photo = "";
        public String gender = "";
        public String birth = "";
        public int classFlag;
        public final Map<String, String> members = new LinkedHashMap<>();
        public final List<Card> cards = new ArrayList<>();

        Baby(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Card {
        public final String number;
        public final long bindTime;

        Card(String number, long bindTime) {
            this.number = number;
            this.bindTime = bindTime;
        }
    }

    /** An invitation (from a member to another account) or an application (from an account to a family). */
    public static final class Request {
        public final int id;
        public final boolean invite;
        public final String from;
        public final String to;
        public final int babyId;
        public final String title;
        public int state; // 0 waiting, 1 agreed, 2 refused

        Request(int id, boolean invite, String from, String to, int babyId, String title) {
            this.id = id;
            this.invite = invite;
            this.from = from;
            this.to = to;
            this.babyId = babyId;
            this.title = title;
        }
    }

    public static final class Notice {
        public final int id;
        public final String title;
        public final String content;
        public final boolean needAck;
        public final long time;
        /** openid -> 1 confirmed, 2 refused */
        public final Map<String, Integer> receipts = new ConcurrentHashMap<>();

        Notice(int id, String title, String content, boolean needAck, long time) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.needAck = needAck;
            this.time = time;
        }
    }

    public static final class Profile {
        public String shortIntro = "";
        public int province = -1;
        public int city = -1;
        /** Push switches as parent/member/push_set keeps them: class news, community, chat ("1" on, "2" off). */
        public String classPush = "1";
        public String socialPush = "1";
        public String chatPush = "1";
    }

    private static final AtomicInteger NEXT = new AtomicInteger();
    static final Map<Integer, Baby> babies = new ConcurrentHashMap<>();
    /** "openid:babyid as AccountApi numbers it" -> registry baby, so a recorded baby joins once. */
    private static final Map<String, Integer> imported = new ConcurrentHashMap<>();
    static final Map<Integer, Request> requests = new ConcurrentHashMap<>();
    static final List<Notice> notices = new ArrayList<>();
    static final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    static final List<JsonObject> losts = new ArrayList<>();
    static final Map<String, List<JsonObject>> clues = new ConcurrentHashMap<>();
    /** kid -> the skin style the kindergarten chose (setStyle). */
    static final Map<Integer, JsonObject> styles = new ConcurrentHashMap<>();

    private FamilyApi() {
    }

    static void install(Backend b) {
        reset();
        b.onReset(FamilyApi::reset);
        b.route("parent/family/babyInfo", FamilyApi::babyInfo);
        b.route("parent/family/babyinfo", FamilyApi::invitingBaby);
        b.route("parent/family/checkNeedBaby", FamilyApi::checkNeedBaby);
        b.route("parent/family/updateBaby", FamilyApi::updateBaby);
        b.route("parent/family/list", FamilyApi::familyList);
        b.route("parent/family/invite", FamilyApi::invite);
        b.route("parent/family/apply", FamilyApi::apply);
        b.route("parent/family/info", FamilyApi::familyInfo);
        b.route("parent/family/info_delete", c -> leave(c, c.param("targetid"), false));
        b.route("parent/family/myself_exit", c -> leave(c, AccountApi.caller(c) == null ? "" : AccountApi.caller(c).openid, true));
        b.route("parent/family/v2/invite", FamilyApi::inviteByMobile);
        b.route("parent/enrollment/invitationurl", FamilyApi::invitationUrl);
        b.route("parent/family/inform/agree", c -> answer(c, true, c.param("inviteId"), c.param("agree")));
        b.route("parent/family/inform/apply", c -> answer(c, false, c.param("applyId"), c.param("pass")));
        b.route("parent/member/self", FamilyApi::self);
        b.route("parent/member/update", FamilyApi::updateMember);
        b.route("parent/member/update_shortIntro", FamilyApi::updateMember);
        b.route("parent/member/push_set", FamilyApi::pushSet);
        b.route("bm/parent/baby/list", FamilyApi::classBabies);
        b.route("parent/card/list_baby", FamilyApi::cardList);
        b.route("parent/card/bind_card", FamilyApi::bindCard);
        b.route("parent/card/unbind_card", FamilyApi::unbindCard);
        b.route("notify/parent/list", FamilyApi::noticeList);
        b.route("notify/parent/noack_survey", FamilyApi::noAckSurvey);
        b.route("notify/parent/ack", FamilyApi::ack);
        b.route("parent/littleChicken/addLost", FamilyApi::addLost);
        b.route("parent/littleChicken/myLost", FamilyApi::myLost);
        b.route("parent/littleChicken/lostDetail", FamilyApi::lostDetail);
        b.route("parent/littleChicken/addClue", FamilyApi::addClue);
        b.route("parent/littleChicken/clue", FamilyApi::clueList);
        b.route("bm/parent/style/list", FamilyApi::styleList);
    }

    static synchronized void reset() {
        babies.clear();
        imported.clear();
        requests.clear();
        notices.clear();
        profiles.clear();
        losts.clear();
        clues.clear();
        styles.clear();
        NEXT.set(0);
    }

    // ------------------------------------------------------------------ state a test or the school side sets

    /** Registers a baby with the account as its first family member (title 1..7); returns the baby. */
    public static synchronized Baby addBaby(AccountApi.Account parent, String name, String title) {
        Baby baby = new Baby(NEXT.incrementAndGet(), name);
        baby.members.put(parent.openid, title);
        babies.put(baby.id, baby);
        return baby;
    }

    /** The kindergarten kid chooses a skin style of its league (leagueId picks the launcher icon). */
    public static void setStyle(int kid, String leagueId, String kindergartenName, String brandName, String authIntro) {
        JsonObject s = new JsonObject();
        s.addProperty("kid", kid);
        s.addProperty("leagueId", leagueId);
        s.addProperty("kindergartenName", kindergartenName);
        s.addProperty("brandName", brandName);
        s.addProperty("authIntro", authIntro);
        s.addProperty("openAppIcon", 1);
        styles.put(kid, s);
    }

    /** The school publishes a notice to the parents; needAck asks each parent for a receipt. */
    public static synchronized Notice publishNotice(String title, String content, boolean needAck) {
        Notice n = new Notice(NEXT.incrementAndGet(), title, content, needAck, System.currentTimeMillis());
        notices.add(0, n);
        return n;
    }

    /** The parent confirms the receipt of a notice (what the notice's page does when the parent taps confirm). */
    public static void confirm(Notice notice, AccountApi.Account parent) {
        notice.receipts.put(parent.openid, 1);
    }

    public static Baby baby(int id) {
        return babies.get(id);
    }

    /** The parent's profile as the member update endpoints keep it (null before any update). */
    public static Profile profile(AccountApi.Account parent) {
        return profiles.get(parent.openid);
    }

    public static List<Request> requests() {
        return new ArrayList<>(requests.values());
    }

    public static synchronized List<JsonObject> lostReports() {
        return new ArrayList<>(losts);
    }

    // ------------------------------------------------------------------ babies and families

    /** The caller's babies: the registry's, plus those recorded through the account part. */
    private static synchronized List<Baby> babiesOf(AccountApi.Account a) {
        for (JsonObject recorded : new ArrayList<>(a.babies)) {
            String key = a.openid + ":" + recorded.get("babyid").getAsString();
            if (!imported.containsKey(key)) {
                Baby baby = addBaby(a, str(recorded, "name"), str(recorded, "title"));
                baby.birth = str(recorded, "birth");
                baby.gender = str(recorded, "gender");
                baby.classFlag = parseInt(str(recorded, "classFlag"), 0);
                imported.put(key, baby.id);
            }
        }
        // the babies the account brought into its classes (ClassApi numbers them) join under the same number
        for (ClassApi.Member m : ClassApi.checkinsOf(a.openid)) {
            if (!babies.containsKey(m.babyId)) {
                Baby baby = new Baby(m.babyId, m.babyName);
                baby.members.put(a.openid, "1");
                babies.put(baby.id, baby);
            }
        }
        List<Baby> out = new ArrayList<>();
        for (Baby baby : babies.values()) {
            if (baby.members.containsKey(a.openid)) out.add(baby);
        }
        out.sort((x, y) -> Integer.compare(x.id, y.id));
        return out;
    }

    /** What the parent is to the baby (1 father, 2 mother, ...; 0 not set), as the baby's pages tell the viewer. */
    static int relation(AccountApi.Account a, int babyId) {
        babiesOf(a);
        Baby baby = babies.get(babyId);
        return baby == null ? 0 : parseInt(baby.members.get(a.openid), 0);
    }

    private static Baby familyBaby(AccountApi.Account a, String babyId) {
        babiesOf(a);
        Baby baby = babies.get(parseInt(babyId, -1));
        return baby != null && baby.members.containsKey(a.openid) ? baby : null;
    }

    private static JsonObject babyJson(Baby baby, AccountApi.Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("babyId", String.valueOf(baby.id));
        o.addProperty("babyid", baby.id);
        o.addProperty("name", baby.name);
        o.addProperty("nick", baby.name);
        o.addProperty("photo", baby.photo);
        o.addProperty("gender", baby.gender);
        o.addProperty("birth", parseLong(baby.birth));
        o.addProperty("classFlag", baby.classFlag);
        if (viewer != null && baby.members.containsKey(viewer.openid)) {
            o.addProperty("title", baby.members.get(viewer.openid));
        }
        JsonArray parents = new JsonArray();
        int i = 0;
        for (Map.Entry<String, String> m : baby.members.entrySet()) {
            AccountApi.Account member = byOpenid(m.getKey());
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(++i));
            p.addProperty("babyid", String.valueOf(baby.id));
            p.addProperty("memberid", m.getKey());
            p.addProperty("status", "1");
            p.addProperty("title", m.getValue());
            p.addProperty("name", member == null ? "" : member.name);
            p.addProperty("photo", member == null ? "" : member.photo);
            p.addProperty("mobile", member == null ? "" : member.mobile);
            parents.add(p);
        }
        o.add("parents", parents);
        return o;
    }

    private static JsonObject babyInfo(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        JsonObject o = Backend.ok();
        o.addProperty("id", Integer.parseInt(a.openid));
        o.addProperty("name", a.name);
        o.addProperty("photo", a.photo);
        o.add("baby", babyJson(baby, a));
        return o;
    }

    /** The baby of a family as its members and those invited to it see it: its name, photo and the titles taken. */
    private static JsonObject invitingBaby(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = babies.get(parseInt(c.param("babyId"), -1));
        boolean invited = false;
        for (Request r : requests.values()) {
            if (baby != null && r.invite && r.babyId == baby.id && r.state == 0 && (r.to.isEmpty() || r.to.equals(a.openid))) invited = true;
        }
        if (baby == null || !(invited || baby.members.containsKey(a.openid))) return noBaby();
        return Backend.ok("baby", babyJson(baby, a));
    }

    private static JsonObject updateBaby(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        Map<String, String> p = c.params;
        synchronized (FamilyApi.class) {
            if (p.containsKey("name")) baby.name = p.get("name");
            if (p.containsKey("photo")) baby.photo = p.get("photo");
            if (p.containsKey("gender")) baby.gender = p.get("gender");
            if (p.containsKey("birth")) baby.birth = p.get("birth");
            if (p.containsKey("classFlag")) baby.classFlag = parseInt(p.get("classFlag"), baby.classFlag);
            if (p.containsKey("title")) baby.members.put(a.openid, p.get("title"));
        }
        return Backend.ok();
    }

    private static JsonObject familyList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray family = new JsonArray();
        JsonArray other = new JsonArray();
        List<Baby> mine = babiesOf(a);
        for (Baby baby : mine) family.add(listItem(baby));
        List<Baby> all = new ArrayList<>(babies.values());
        all.sort((x, y) -> Integer.compare(x.id, y.id));
        for (Baby baby : all) {
            if (!mine.contains(baby)) other.add(listItem(baby));
        }
        JsonObject o = Backend.ok();
        o.add("family", family);
        o.add("other", other);
        return o;
    }

    private static JsonObject listItem(Baby baby) {
        JsonObject item = babyJson(baby, null);
        String first = baby.members.isEmpty() ? "" : baby.members.keySet().iterator().next();
        item.addProperty("memberid", first);
        return item;
    }

    private static JsonObject invite(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        AccountApi.Account target = byOpenid(c.param("targetid"));
        if (target == null) target = AccountApi.account(c.param("targetid"));
        if (target == null) return Backend.error(2002, "该用户不存在");
        if (baby.members.containsKey(target.openid)) return Backend.error(2003, "已经是家庭成员");
        Request r = new Request(NEXT.incrementAndGet(), true, a.openid, target.openid, baby.id, c.param("title"));
        requests.put(r.id, r);
        familyMessage(r, a, target, baby);
        JsonObject o = Backend.ok();
        o.addProperty("inviteId", r.id);
        return o;
    }

    private static JsonObject apply(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        babiesOf(a);
        Baby baby = babies.get(parseInt(c.param("babyId"), -1));
        if (baby == null) return noBaby();
        if (baby.members.containsKey(a.openid)) return Backend.error(2003, "已经是家庭成员");
        String owner = baby.members.isEmpty() ? "" : baby.members.keySet().iterator().next();
        Request r = new Request(NEXT.incrementAndGet(), false, a.openid, owner, baby.id, c.param("title"));
        requests.put(r.id, r);
        familyMessage(r, a, byOpenid(owner), baby);
        JsonObject o = Backend.ok();
        o.addProperty("applyId", r.id);
        return o;
    }

    private static JsonObject familyInfo(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        JsonArray family = new JsonArray();
        for (Map.Entry<String, String> m : baby.members.entrySet()) {
            family.add(memberItem(baby, m.getKey(), m.getValue(), 1));
        }
        for (Request r : requests.values()) {
            if (r.invite && r.babyId == baby.id && r.state == 0 && !r.to.isEmpty()) family.add(memberItem(baby, r.to, r.title, 0));
        }
        return Backend.ok("family", family);
    }

    private static JsonObject memberItem(Baby baby, String openid, String title, int flag) {
        AccountApi.Account member = byOpenid(openid);
        JsonObject o = new JsonObject();
        o.addProperty("memberid", openid);
        o.addProperty("name", member == null ? "" : member.name);
        o.addProperty("photo", member == null ? "" : member.photo);
        o.addProperty("title", parseInt(title, 7));
        o.addProperty("flag", flag);
        o.addProperty("babyid", baby.id);
        return o;
    }

    /** A member leaves the family: removed by another member, or leaving by itself (self). */
    private static JsonObject leave(Backend.Call c, String openid, boolean self) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        if (!self && openid.equals(a.openid)) return Backend.error(2007, "不能删除自己");
        synchronized (FamilyApi.class) {
            if (baby.members.remove(openid) == null) {
                boolean cancelled = false;
                for (Request r : requests.values()) {
                    if (r.invite && r.babyId == baby.id && r.to.equals(openid) && r.state == 0) {
                        r.state = 2;
                        cancelled = true;
                    }
                }
                if (!cancelled) return Backend.error(2002, "该用户不是家庭成员");
            }
        }
        JsonObject o = Backend.ok();
        o.addProperty("targetid", openid);
        return o;
    }

    private static JsonObject inviteByMobile(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        AccountApi.Account target = AccountApi.account(c.param("mobile"));
        if (target == null) return Backend.error(2002, "该手机号还没有注册");
        if (baby.members.containsKey(target.openid)) return Backend.error(2003, "已经是家庭成员");
        Request r = new Request(NEXT.incrementAndGet(), true, a.openid, target.openid, baby.id, c.param("title"));
        requests.put(r.id, r);
        familyMessage(r, a, target, baby);
        JsonObject o = Backend.ok();
        o.addProperty("inviteId", r.id);
        return o;
    }

    /**
     * The family-space account (IM user "5") tells the invited account of the invitation, or the family of an
     * application, with a chat message whose attributes the app's family message list reads (subType 1 apply,
     * 2 invite; applyId / inviteId, babyId, babyName, memberName).
     */
    private static void familyMessage(Request r, AccountApi.Account from, AccountApi.Account to, Baby baby) {
        if (to == null) return;
        JsonObject ext = new JsonObject();
        ext.addProperty("subType", r.invite ? 2 : 1);
        ext.addProperty(r.invite ? "inviteId" : "applyId", r.id);
        ext.addProperty("babyId", baby.id);
        ext.addProperty("babyName", baby.name);
        ext.addProperty("memberName", from.name);
        ext.addProperty("memberId", parseInt(from.openid, 0));
        ext.addProperty("hx_openid", "5");
        ext.addProperty("hx_nick", "家庭空间");
        JsonObject body = new JsonObject();
        body.addProperty("msg", from.name + (r.invite ? "邀请您加入" + baby.name + "的家庭" : "申请加入" + baby.name + "的家庭"));
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", "family" + r.id);
        msg.addProperty("from", "5");
        msg.addProperty("to", to.imid);
        msg.addProperty("chatType", "Chat");
        msg.addProperty("type", "TXT");
        msg.addProperty("time", System.currentTimeMillis());
        msg.add("body", body);
        msg.add("ext", ext);
        List<JsonObject> box = ChatApi.inboxes.computeIfAbsent(to.imid, k -> new ArrayList<>());
        synchronized (box) {
            box.add(msg);
        }
    }

    /** A link that invites whoever opens it into the baby's family: an open invitation (to nobody yet). */
    private static JsonObject invitationUrl(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyId"));
        if (baby == null) return noBaby();
        Request r = new Request(NEXT.incrementAndGet(), true, a.openid, "", baby.id, "");
        requests.put(r.id, r);
        JsonObject o = Backend.ok();
        o.addProperty("invitationUrl", "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089)
                + "/parent/family/invitation?inviteId=" + r.id + "&applyType=" + c.param("applyType"));
        return o;
    }

    /**
     * Whether the caller's baby in class classid still lacks information (gender or birthday): needFlag 1 with the
     * baby, else needFlag 0.
     */
    private static JsonObject checkNeedBaby(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        babiesOf(a);
        JsonObject data = new JsonObject();
        data.addProperty("needFlag", 0);
        for (ClassApi.Member m : ClassApi.checkinsOf(a.openid)) {
            Baby baby = babies.get(m.babyId);
            if (baby == null || !String.valueOf(m.klass.classid).equals(c.param("classid"))) continue;
            if (baby.gender.isEmpty() || baby.birth.isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("babyid", baby.id);
                b.addProperty("nick", baby.name);
                b.addProperty("photo", baby.photo);
                b.addProperty("title", parseInt(baby.members.get(a.openid), 0));
                b.addProperty("birth", parseLong(baby.birth));
                b.addProperty("classFlag", baby.classFlag);
                b.addProperty("gender", parseInt(baby.gender, 0));
                data.addProperty("needFlag", 1);
                data.add("baby", b);
            }
        }
        return Backend.ok("data", data);
    }

    /** The invited account answers an invitation, or a family member answers an application. */
    private static JsonObject answer(Backend.Call c, boolean invite, String id, String yes) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Request r = requests.get(parseInt(id, -1));
        if (r == null || r.invite != invite || r.state != 0) return Backend.error(2004, "消息不存在或已处理");
        Baby baby = babies.get(r.babyId);
        if (baby == null) return noBaby();
        boolean allowed = invite ? (r.to.isEmpty() || r.to.equals(a.openid)) : baby.members.containsKey(a.openid);
        if (!allowed) return Backend.error(2004, "消息不存在或已处理");
        synchronized (FamilyApi.class) {
            r.state = "1".equals(yes) || "true".equals(yes) ? 1 : 2;
            if (r.state == 1) {
                String joiner = invite ? (r.to.isEmpty() ? a.openid : r.to) : r.from;
                String title = c.param("title").isEmpty() ? r.title : c.param("title");
                baby.members.put(joiner, title);
            }
        }
        return Backend.ok();
    }

    // ------------------------------------------------------------------ me

    private static JsonObject self(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Profile p = profiles.computeIfAbsent(a.openid, k -> new Profile());
        List<Baby> mine = babiesOf(a);
        JsonObject user = new JsonObject();
        user.addProperty("name", a.name);
        user.addProperty("photo", a.photo);
        user.addProperty("mobile", a.mobile);
        user.addProperty("memberid", a.openid);
        user.addProperty("imid", a.imid);
        user.addProperty("province", p.province);
        user.addProperty("city", p.city);
        user.addProperty("checkinCount", "0");
        int cards = 0;
        JsonArray babyArray = new JsonArray();
        for (Baby baby : mine) {
            cards += baby.cards.size();
            babyArray.add(babyJson(baby, a));
        }
        JsonObject o = Backend.ok();
        o.add("userInfo", user);
        o.addProperty("shortIntro", p.shortIntro);
        o.addProperty("cardNum", String.valueOf(cards));
        o.add("babys", babyArray);
        o.addProperty("feesRecord", "");
        o.addProperty("wealthUrl", "");
        o.addProperty("weikeUrl", "");
        int[] counts = CommunityApi.counts(a.openid);
        o.addProperty("fanCountText", String.valueOf(counts[0]));
        o.addProperty("recentAddFanCountText", counts[3] == 0 ? "" : String.valueOf(counts[3]));
        o.addProperty("followCountText", String.valueOf(counts[1]));
        o.addProperty("likeCountText", String.valueOf(counts[2]));
        return o;
    }

    private static JsonObject updateMember(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Profile p = profiles.computeIfAbsent(a.openid, k -> new Profile());
        Map<String, String> in = c.params;
        synchronized (FamilyApi.class) {
            if (in.containsKey("name")) a.name = in.get("name");
            if (in.containsKey("avatar")) a.photo = in.get("avatar");
            if (in.containsKey("shortIntro")) p.shortIntro = in.get("shortIntro");
            if (in.containsKey("province")) p.province = parseInt(in.get("province"), p.province);
            if (in.containsKey("city")) p.city = parseInt(in.get("city"), p.city);
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", a.name);
        data.addProperty("photo", a.photo);
        data.addProperty("shortIntro", p.shortIntro);
        JsonObject o = Backend.ok();
        o.add("data", data);
        // UserSettingAct reads the updated member at the top level (MemberUpdateParseBean)
        o.addProperty("name", a.name);
        o.addProperty("photo", a.photo);
        o.addProperty("province", p.province);
        o.addProperty("city", p.city);
        return o;
    }

    private static JsonObject pushSet(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String ca = c.param("ca");
        String sa = c.param("sa");
        String ta = c.param("ta");
        for (String v : new String[] {ca, sa, ta}) {
            if (!"1".equals(v) && !"2".equals(v)) return Backend.error(2008, "push switch must be 1 or 2");
        }
        Profile p = profiles.computeIfAbsent(a.openid, k -> new Profile());
        synchronized (FamilyApi.class) {
            p.classPush = ca;
            p.socialPush = sa;
            p.chatPush = ta;
        }
        return Backend.ok();
    }

    /** The styles of the kindergartens the caller has a class in, each kindergarten once. */
    private static JsonObject styleList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        java.util.Set<Integer> kids = new java.util.LinkedHashSet<>();
        for (ClassApi.Member m : ClassApi.checkinsOf(a.openid)) kids.add(m.klass.kid);
        JsonArray list = new JsonArray();
        for (int kid : kids) {
            if (styles.containsKey(kid)) list.add(styles.get(kid).deepCopy());
        }
        return Backend.ok("styleList", list);
    }

    /** The babies of one of the caller's classes, one row a baby with how many of its parents are in the class. */
    private static JsonObject classBabies(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        List<ClassApi.Member> members = ClassApi.membersOf(parseInt(c.param("classid"), -1));
        boolean mine = false;
        Map<String, List<ClassApi.Member>> byBaby = new LinkedHashMap<>();
        java.util.Set<String> parents = new java.util.HashSet<>();
        for (ClassApi.Member m : members) {
            mine |= m.openid.equals(a.openid);
            parents.add(m.openid);
            byBaby.computeIfAbsent(m.babyName, k -> new ArrayList<>()).add(m);
        }
        if (!mine) return Backend.error(2001, "not a class of yours");
        if (parseInt(c.param("kid"), -1) != members.get(0).klass.kid) return Backend.error(2002, "not a class of that kindergarten");
        JsonArray info = new JsonArray();
        for (List<ClassApi.Member> ofBaby : byBaby.values()) {
            JsonObject baby = new JsonObject();
            baby.addProperty("babyid", ofBaby.get(0).babyId);
            baby.addProperty("nick", ofBaby.get(0).babyName);
            baby.addProperty("photo", "");
            baby.addProperty("age", "");
            baby.addProperty("pcount", ofBaby.size());
            info.add(baby);
        }
        JsonObject classInfo = new JsonObject();
        classInfo.addProperty("photo", "");
        classInfo.addProperty("name", members.get(0).klass.className);
        classInfo.addProperty("babyCount", byBaby.size());
        classInfo.addProperty("parentCount", parents.size());
        JsonObject o = Backend.ok();
        o.add("classInfo", classInfo);
        o.add("info", info);
        return o;
    }

    // ------------------------------------------------------------------ attendance cards

    private static JsonObject cardList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray data = new JsonArray();
        for (Baby baby : babiesOf(a)) {
            JsonObject o = new JsonObject();
            o.addProperty("babyid", baby.id);
            o.addProperty("baby_name", baby.name);
            o.addProperty("avatar", baby.photo);
            o.addProperty("kindergarten_name", "");
            o.add("class_name", new JsonArray());
            JsonArray nums = new JsonArray();
            for (Card card : baby.cards) {
                JsonObject n = new JsonObject();
                n.addProperty("cardnum", card.number);
                n.addProperty("bind_time", date(card.bindTime));
                n.addProperty("can_unbind", "1");
                nums.add(n);
            }
            o.add("cardnums", nums);
            data.add(o);
        }
        return Backend.ok("data", data);
    }

    private static JsonObject bindCard(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyid"));
        if (baby == null) return noBaby();
        String number = c.param("cardnum");
        if (!number.matches("\\d{10}")) return Backend.error(4102, "卡号不正确，请核对卡片背面的10位卡号");
        synchronized (FamilyApi.class) {
            for (Baby other : babies.values()) {
                for (Card card : other.cards) {
                    if (card.number.equals(number)) return Backend.error(4101, "该卡已被绑定");
                }
            }
            baby.cards.add(new Card(number, System.currentTimeMillis()));
        }
        return Backend.ok();
    }

    private static JsonObject unbindCard(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyid"));
        if (baby == null) return noBaby();
        synchronized (FamilyApi.class) {
            if (!baby.cards.removeIf(card -> card.number.equals(c.param("cardnum")))) {
                return Backend.error(4103, "该卡未绑定到这个宝宝");
            }
        }
        return Backend.ok();
    }

    // ------------------------------------------------------------------ notices

    private static JsonObject noticeJson(Notice n, String openid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(n.id));
        o.addProperty("title", n.title);
        o.addProperty("createTime", date(n.time));
        o.addProperty("url", noticePage(n));
        JsonArray items = new JsonArray();
        JsonObject content = new JsonObject();
        content.addProperty("key", "内容");
        content.addProperty("value", n.content);
        items.add(content);
        o.add("item", items);
        if (n.needAck) {
            Integer r = n.receipts.get(openid);
            int ack = r == null ? 0 : r;
            JsonObject result = new JsonObject();
            result.addProperty("ack", ack);
            result.addProperty("status", ack == 0 ? "待确认" : ack == 1 ? "已确认" : "已拒绝");
            o.add("notifyResult", result);
            o.addProperty("notifyStatusText", ack == 0 ? "待确认" : ack == 1 ? "已确认" : "已拒绝");
        }
        return o;
    }

    /** The notice's page (receipt, survey answers) as the school's web side serves it. */
    public static String noticePage(Notice n) {
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/h5/notice?id=" + n.id;
    }

    private static synchronized int noAck(String openid) {
        int n = 0;
        for (Notice notice : notices) {
            if (notice.needAck && !notice.receipts.containsKey(openid)) n++;
        }
        return n;
    }

    private static JsonObject noticeList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        int size = Math.max(1, parseInt(c.param("pageSize"), 10));
        String after = c.param("id");
        List<Notice> all;
        synchronized (FamilyApi.class) {
            all = new ArrayList<>(notices);
        }
        int start = 0;
        if (!after.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (String.valueOf(all.get(i).id).equals(after)) start = i + 1;
            }
        } else {
            start = (Math.max(1, parseInt(c.param("pageNo"), 1)) - 1) * size;
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < all.size() && list.size() < size; i++) {
            list.add(noticeJson(all.get(i), a.openid));
        }
        JsonObject data = new JsonObject();
        data.addProperty("noAckNum", noAck(a.openid));
        data.addProperty("expiredCount", 0);
        data.add("list", list);
        return Backend.ok("data", data);
    }

    private static JsonObject noAckSurvey(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonObject data = new JsonObject();
        int n = noAck(a.openid);
        data.addProperty("noAckNum", n);
        data.addProperty("notifyStatusText", n > 0 ? n + "条通知待确认" : "");
        synchronized (FamilyApi.class) {
            for (Notice notice : notices) {
                if (notice.needAck && !notice.receipts.containsKey(a.openid)) {
                    JsonObject nj = new JsonObject();
                    nj.addProperty("id", String.valueOf(notice.id));
                    nj.addProperty("title", notice.title);
                    nj.addProperty("content", notice.content);
                    nj.addProperty("url", noticePage(notice));
                    nj.addProperty("icon", "");
                    data.add("notify", nj);
                    break;
                }
            }
        }
        return Backend.ok("data", data);
    }

    private static JsonObject ack(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        synchronized (FamilyApi.class) {
            for (Notice n : notices) {
                if (String.valueOf(n.id).equals(c.param("id"))) {
                    if (!n.needAck) return Backend.error(2005, "该通知无需确认");
                    n.receipts.put(a.openid, "2".equals(c.param("ack")) ? 2 : 1);
                    return Backend.ok();
                }
            }
        }
        return Backend.error(2004, "通知不存在");
    }

    // ------------------------------------------------------------------ lost-child alert

    private static JsonObject addLost(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        Baby baby = familyBaby(a, c.param("babyid"));
        if (baby == null) return noBaby();
        JsonObject report = new JsonObject();
        int id = NEXT.incrementAndGet();
        String number = String.format(Locale.ROOT, "XJ%08d", id);
        report.addProperty("id", id);
        report.addProperty("memberid", Long.parseLong(a.openid));
        report.addProperty("item_number", number);
        JsonObject b = new JsonObject();
        b.addProperty("babyid", baby.id);
        b.addProperty("nick", baby.name);
        b.addProperty("photo", baby.photo);
        report.add("baby", b);
        report.addProperty("lost_desc", c.param("lost_desc"));
        JsonArray imgs = new JsonArray();
        for (String img : c.param("baby_img").split(",")) {
            if (!img.isEmpty()) imgs.add(img);
        }
        report.add("baby_img", imgs);
        String[] lngLat = c.param("addr_lng_lat").split(",");
        if (lngLat.length == 2) {
            JsonObject ll = new JsonObject();
            ll.addProperty("lat", lngLat[0]);
            ll.addProperty("lng", lngLat[1]);
            report.add("addr_lng_lat", ll);
        }
        report.addProperty("mobile", a.mobile);
        NearbyApi.contact(report, c.param("contact_member_id"));
        report.addProperty("lost_addr", c.param("lost_addr"));
        report.addProperty("lost_time", seconds(c.param("lost_time")));
        report.addProperty("create_time", System.currentTimeMillis() / 1000);
        report.addProperty("status", 0);
        report.addProperty("alarm_number", c.param("alarm_number"));
        synchronized (FamilyApi.class) {
            losts.add(0, report);
        }
        JsonObject lost = new JsonObject();
        lost.addProperty("contact_phone", a.mobile);
        lost.addProperty("baby_name", baby.name);
        lost.addProperty("gender", baby.gender);
        lost.addProperty("lost_desc", c.param("lost_desc"));
        lost.addProperty("lost_time", report.get("lost_time").getAsLong());
        lost.addProperty("lost_addr", c.param("lost_addr"));
        lost.add("baby_img", imgs);
        if (report.has("addr_lng_lat")) lost.add("addr_lng_lat", report.get("addr_lng_lat"));
        JsonObject o = Backend.ok();
        o.addProperty("item_number", number);
        o.add("babyLost", lost);
        o.addProperty("success_submit_msg", "走失信息已提交，编号" + number);
        o.addProperty("search_advice", "请尽快报警，并保持电话畅通");
        return o;
    }

    private static JsonObject myLost(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        JsonArray mine = new JsonArray();
        synchronized (FamilyApi.class) {
            for (JsonObject r : losts) {
                if (r.get("memberid").getAsString().equals(a.openid)) mine.add(r);
            }
        }
        JsonObject o = Backend.ok();
        o.addProperty("verifyStatus", NearbyApi.verifyStatus(a));
        o.add("verifyInfo", NearbyApi.verifyInfo(a));
        o.add("babyLosts", mine);
        return o;
    }

    private static JsonObject lostDetail(Backend.Call c) {
        if (AccountApi.caller(c) == null) return AccountApi.tokenError();
        synchronized (FamilyApi.class) {
            for (JsonObject r : losts) {
                if (!r.get("item_number").getAsString().equals(c.param("item_number"))) continue;
                JsonObject o = Backend.ok();
                o.add("babyLost", r.deepCopy());
                o.add("create_time", r.get("create_time"));
                o.add("status", r.get("status"));
                return o;
            }
        }
        return Backend.error(2006, "该走失信息不存在");
    }

    private static JsonObject addClue(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String item = c.param("item_number");
        if (!hasLost(item)) return Backend.error(2006, "该走失信息不存在");
        JsonObject clue = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!e.getKey().equals("accesstoken") && !e.getKey().equals("openid")) clue.addProperty(e.getKey(), e.getValue());
        }
        NearbyApi.clueShapes(clue);
        clue.addProperty("memberid", a.openid);
        clue.addProperty("clue_id", NEXT.incrementAndGet());
        clue.addProperty("name", a.name);
        clue.addProperty("avatar", a.photo);
        clue.addProperty("create_time", System.currentTimeMillis() / 1000);
        clues.computeIfAbsent(item, k -> new ArrayList<>()).add(0, clue);
        return Backend.ok();
    }

    private static JsonObject clueList(Backend.Call c) {
        AccountApi.Account a = AccountApi.caller(c);
        if (a == null) return AccountApi.tokenError();
        String item = c.param("item_number");
        if (!hasLost(item)) return Backend.error(2006, "该走失信息不存在");
        List<JsonObject> all = new ArrayList<>(clues.getOrDefault(item, new ArrayList<>()));
        int size = Math.max(1, parseInt(c.param("page_size"), 20));
        int page = Math.max(1, parseInt(c.param("page"), 1));
        JsonArray list = new JsonArray();
        for (JsonObject clue : Backend.page(all, page, size)) list.add(clue);
        JsonObject o = Backend.ok();
        o.add("clues", list);
        o.addProperty("clue_count", all.size());
        o.addProperty("totalCount", all.size());
        o.addProperty("page_count", (all.size() + size - 1) / size);
        java.util.Set<String> volunteers = new java.util.HashSet<>();
        for (JsonObject clue : all) volunteers.add(clue.get("memberid").getAsString());
        o.addProperty("volunteerCount", volunteers.size());
        return o;
    }

    private static synchronized boolean hasLost(String item) {
        for (JsonObject r : losts) {
            if (r.get("item_number").getAsString().equals(item)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    private static AccountApi.Account byOpenid(String openid) {
        for (AccountApi.Account a : AccountApi.accounts.values()) {
            if (a.openid.equals(openid)) return a;
        }
        return null;
    }

    private static JsonObject noBaby() {
        return Backend.error(2001, "宝宝不存在或你不是宝宝的家庭成员");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A time the app sends: Unix seconds, or a date ("2016-05-04" or "2016-05-04 14:30") as the user picked it. */
    private static long seconds(String s) {
        long n = parseLong(s);
        if (n > 0) return n;
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日"}) {
            try {
                return new SimpleDateFormat(f, Locale.CHINA).parse(s.trim()).getTime() / 1000;
            } catch (java.text.ParseException | RuntimeException e) {
                // next format
            }
        }
        return 0;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
