// The stand-in of the app's server (tests only): the user area's commands: WeChat login, registration, passwords,
// phone, referrer, feedback, messages, member levels and the member's own info.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commands of the user area; the frame calls register once when it starts. Accounts live in the frame's State; what
 * only this area needs (WeChat's own users and their login codes, registrations waiting for their SMS code, the
 * phone a member is changing to, messages, feedback, upgrade orders, uploaded avatars) lives here, seeded from
 * stubs/server/data/user.json.
 */
public final class UserCommands {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** WeChat's users (the stand-in of WeChat's OAuth server), by openid. */
    private static final Map<String, JsonObject> WECHAT_USERS = new ConcurrentHashMap<>();
    /** Login codes WeChat handed out (single use): code → openid. */
    private static final Map<String, String> WECHAT_CODES = new ConcurrentHashMap<>();
    /** Registrations waiting for their SMS code: phone → {password, invitation}. */
    private static final Map<String, JsonObject> PENDING_REGISTER = new ConcurrentHashMap<>();
    /** WeChat registrations waiting for their SMS code: openid → {account, nick, sex, photo, unionid, invitation}. */
    private static final Map<String, JsonObject> PENDING_OAUTH = new ConcurrentHashMap<>();
    /** The phone a member is changing to, remembered from SetPhoneSMSSend: uid → phone. */
    private static final Map<String, String> PENDING_PHONE = new ConcurrentHashMap<>();
    /** Messages, newest last: {id, type, time, title, content, to ("" = every member)}. */
    private static final List<JsonObject> MESSAGES = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Messages read per member: uid → ids. */
    private static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();
    /** Feedback sent with IssuePush: {account, content, time}. */
    private static final List<JsonObject> FEEDBACK = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The upgrade a member ordered with AlipayAgencyFee, applied by UpdateMember: uid → the offer with its out_trade_no. */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** Uploaded avatars: uid → image bytes (served at UserPhoto/). */
    private static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();

    private static JsonArray levels = new JsonArray(), upgrades = new JsonArray(), grades = new JsonArray();
    private static int nextMessageId = 5001;

    private UserCommands() {
    }

    public static void register(Router r) {
        seed();
        StandIn.state().unreadMessages = a -> unreadCount(a.uid);
        // WeChat login and registration
        r.on("AppApi", "GetWechatUser", UserCommands::getWechatUser);
        r.on("BaseAPI", "OAuthLogin", UserCommands::oauthLogin);
        r.on("BaseAPI", "OAuthSMSSend", UserCommands::oauthSmsSend);
        r.on("BaseAPI", "OAuthRegisterSMSRepeat", UserCommands::oauthSmsRepeat);
        r.on("BaseAPI", "OAuthSMSComplete", UserCommands::oauthSmsComplete);
        // registration by phone
        r.on("BaseAPI", "RegisterSMSSend", UserCommands::registerSmsSend);
        r.on("BaseAPI", "RegisterSMSRepeat", UserCommands::registerSmsRepeat);
        r.on("BaseAPI", "RegisterSMSComplete", UserCommands::registerSmsComplete);
        // password and phone
        r.on("BaseAPI", "SetPasswordSMSSend", UserCommands::setPasswordSmsSend);
        r.on("BaseAPI", "SetPasswordSMSComplete", UserCommands::setPasswordSmsComplete);
        r.on("BaseAPI", "SetPhoneSMSSend", UserCommands::setPhoneSmsSend);
        r.on("BaseAPI", "SetPhoneSMSComplete", UserCommands::setPhoneSmsComplete);
        // referrer
        r.on("AppApi", "GetMembersByAccount", UserCommands::getMembersByAccount);
        r.on("BaseAPI", "SetInvitation", UserCommands::setInvitation);
        // feedback and messages
        r.on("BaseAPI", "IssuePush", UserCommands::issuePush);
        r.on("BaseAPI", "MessageGetList", UserCommands::messageGetList);
        r.on("BaseAPI", "MessageGetContent", UserCommands::messageGetContent);
        // member levels
        r.on("AppApi", "AgentFeeList", UserCommands::agentFeeList);
        r.on("AppApi", "AlipayAgencyFee", UserCommands::alipayAgencyFee);
        r.on("BaseAPI", "UpdateMember", UserCommands::updateMember);
        // the member's own info, and the avatars it uploads
        r.on("BaseAPI", "SetMemberInfo", UserCommands::setMemberInfo);
        r.onPath("/UserPhoto/", UserCommands::userPhoto);
    }

    private static synchronized void seed() {
        JsonElement data = StandIn.data("user.json");
        if (data == null || !data.isJsonObject()) {
            return;
        }
        JsonObject o = data.getAsJsonObject();
        for (JsonElement e : array(o, "wechat")) {
            JsonObject w = e.getAsJsonObject();
            WECHAT_USERS.put(w.get("openid").getAsString(), w);
        }
        MESSAGES.clear();
        for (JsonElement e : array(o, "messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (!m.has("to")) {
                m.addProperty("to", "");
            }
            MESSAGES.add(m);
        }
        levels = array(o, "levels");
        upgrades = array(o, "upgrades");
        grades = array(o, "grades");
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    // ---- for tests: WeChat itself is absent ----

    /** The stand-in of the WeChat app authorising a login: a fresh single-use code for WeChat user openid. */
    public static String wechatCode(String openid) {
        if (!WECHAT_USERS.containsKey(openid)) {
            throw new IllegalArgumentException("no WeChat user " + openid + " in user.json");
        }
        String code = "wx" + hex(8);
        WECHAT_CODES.put(code, openid);
        return code;
    }

    /** The unread messages of member uid (for the unread count the main screen shows). */
    public static int unreadCount(String uid) {
        Set<String> read = READ.get(uid);
        int n = 0;
        for (JsonObject m : visibleMessages(uid)) {
            if (read == null || !read.contains(m.get("id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    // ---- WeChat ----

    /** GetWechatUser {code, type}: exchanges WeChat's login code for the user's WeChat profile; "registered" says
     * whether an account is bound to that WeChat user already. */
    private static Reply getWechatUser(Call call) {
        String openid = WECHAT_CODES.remove(call.str("code"));
        if (openid == null) {
            return Reply.fail(-1, "微信授权码无效或已过期");
        }
        JsonObject w = WECHAT_USERS.get(openid).deepCopy();
        w.addProperty("registered", wechatAccount(call.state(), w) != null);
        return Reply.ok(w);
    }

    /** OAuthLogin {openid, client}: the session of the account bound to that WeChat user. */
    private static Reply oauthLogin(Call call) {
        JsonObject w = WECHAT_USERS.get(call.str("openid"));
        Account a = w == null ? null : wechatAccount(call.state(), w);
        if (a == null) {
            return Reply.fail(-1, "该微信尚未注册");
        }
        return Reply.ok(new JsonPrimitive(call.state().openSession(a)));
    }

    /** OAuthSMSSend {invitation?, nick, sex, photo, unionid, type, account, openid}: a WeChat user binds a phone; the
     * code goes to that phone. */
    private static Reply oauthSmsSend(Call call) {
        String phone = call.str("account");
        String openid = call.str("openid");
        String unionid = call.str("unionid");
        if (!isPhone(phone)) {
            return Reply.fail(-1, "手机号码不正确");
        }
        if (openid.isEmpty() || unionid.isEmpty()) {
            return Reply.fail(-1, "微信授权信息不完整，请重新授权");
        }
        if (byUnionid(call.state(), unionid, openid) != null) {
            return Reply.fail(-1, "该微信已注册，请直接登录");
        }
        Account owner = call.state().byPhone(phone);
        if (owner != null && !empty(owner.unionid)) {
            return Reply.fail(-1, "该手机号码已绑定其他微信");
        }
        String invitation = call.str("invitation");
        if (!invitation.isEmpty() && member(call.state(), invitation) == null) {
            return Reply.fail(-1, "推荐码不存在");
        }
        JsonObject p = Json.obj("account", phone, "nick", call.str("nick"), "sex", call.str("sex"),
                "photo", call.str("photo"), "unionid", unionid, "invitation", invitation);
        PENDING_OAUTH.put(openid, p);
        call.state().sendSms(phone);
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** OAuthRegisterSMSRepeat {openid}: sends the code again to the phone given with OAuthSMSSend. */
    private static Reply oauthSmsRepeat(Call call) {
        JsonObject p = PENDING_OAUTH.get(call.str("openid"));
        if (p == null) {
            return Reply.fail(-1, "请先填写手机号码");
        }
        call.state().sendSms(p.get("account").getAsString());
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** OAuthSMSComplete {type, openid, code}: checks the code and binds the WeChat user to the phone's account,
     * creating the account when the phone has none. */
    private static Reply oauthSmsComplete(Call call) {
        String openid = call.str("openid");
        JsonObject p = PENDING_OAUTH.get(openid);
        if (p == null) {
            return Reply.fail(-1, "请先填写手机号码");
        }
        String phone = p.get("account").getAsString();
        if (!call.state().checkSms(phone, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        PENDING_OAUTH.remove(openid);
        Account a = call.state().byPhone(phone);
        if (a == null) {
            a = newAccount(call.state(), phone, "", p.get("invitation").getAsString());
            a.nick = p.get("nick").getAsString();
            a.photo = p.get("photo").getAsString();
            a.sex = wechatSex(p.get("sex").getAsString());
        }
        a.unionid = p.get("unionid").getAsString();
        a.openid = openid;
        return Reply.ok("注册成功", JsonNull.INSTANCE);
    }

    // ---- registration by phone ----

    /** RegisterSMSSend {data, invitation?, account, password, type}: checks the form and sends the code. */
    private static Reply registerSmsSend(Call call) {
        String phone = call.str("account");
        String password = call.str("password");
        String invitation = call.str("invitation");
        if (!isPhone(phone)) {
            return Reply.fail(-1, "手机号码不正确");
        }
        if (call.state().byPhone(phone) != null) {
            return Reply.fail(-1, "该手机号码已注册");
        }
        if (password.length() < 6 || password.length() > 12) {
            return Reply.fail(-1, "请输入6位至12位长度的密码");
        }
        if (!invitation.isEmpty() && member(call.state(), invitation) == null) {
            return Reply.fail(-1, "推荐码不存在");
        }
        PENDING_REGISTER.put(phone, Json.obj("password", password, "invitation", invitation));
        call.state().sendSms(phone);
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** RegisterSMSRepeat {account, type}: sends the code again. */
    private static Reply registerSmsRepeat(Call call) {
        String phone = call.str("account");
        if (!PENDING_REGISTER.containsKey(phone)) {
            return Reply.fail(-1, "请先填写注册信息");
        }
        call.state().sendSms(phone);
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** RegisterSMSComplete {account, code, type}: checks the code and creates the account. */
    private static Reply registerSmsComplete(Call call) {
        String phone = call.str("account");
        JsonObject p = PENDING_REGISTER.get(phone);
        if (p == null) {
            return Reply.fail(-1, "请先填写注册信息");
        }
        if (!call.state().checkSms(phone, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        PENDING_REGISTER.remove(phone);
        if (call.state().byPhone(phone) != null) {
            return Reply.fail(-1, "该手机号码已注册");
        }
        newAccount(call.state(), phone, p.get("password").getAsString(), p.get("invitation").getAsString());
        return Reply.ok("注册成功", JsonNull.INSTANCE);
    }

    // ---- password and phone ----

    /** SetPasswordSMSSend {account, type}: sends a code to a registered phone. */
    private static Reply setPasswordSmsSend(Call call) {
        String phone = call.str("account");
        if (!isPhone(phone)) {
            return Reply.fail(-1, "手机号码不正确");
        }
        if (call.state().byPhone(phone) == null) {
            return Reply.fail(-1, "该手机号码尚未注册");
        }
        call.state().sendSms(phone);
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** SetPasswordSMSComplete {account, type, code, newpas}: checks the code and sets the new password (the app
     * shows M either way). */
    private static Reply setPasswordSmsComplete(Call call) {
        String phone = call.str("account");
        String password = call.str("newpas");
        Account a = call.state().byPhone(phone);
        if (a == null) {
            return Reply.fail(-1, "该手机号码尚未注册");
        }
        if (password.length() < 6 || password.length() > 12) {
            return Reply.fail(-1, "请输入6位至12位长度的密码");
        }
        if (!call.state().checkSms(phone, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        a.password = password;
        return Reply.ok("密码设置成功", JsonNull.INSTANCE);
    }

    /** SetPhoneSMSSend {phone} (session): remembers the new phone and sends it a code. */
    private static Reply setPhoneSmsSend(Call call) {
        Account a = call.account();
        String phone = call.str("phone");
        if (!isPhone(phone)) {
            return Reply.fail(-1, "手机号码不正确");
        }
        if (phone.equals(a.phone)) {
            return Reply.fail(-1, "新手机号码跟旧手机号码一致");
        }
        if (call.state().byPhone(phone) != null) {
            return Reply.fail(-1, "该手机号码已被其他账号使用");
        }
        PENDING_PHONE.put(a.uid, phone);
        call.state().sendSms(phone);
        return Reply.ok("验证码已发送", JsonNull.INSTANCE);
    }

    /** SetPhoneSMSComplete {code} (session): the code sent to the remembered phone makes it the member's phone. */
    private static Reply setPhoneSmsComplete(Call call) {
        Account a = call.account();
        String phone = PENDING_PHONE.get(a.uid);
        if (phone == null) {
            return Reply.fail(-1, "请先获取验证码");
        }
        if (!call.state().checkSms(phone, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        if (call.state().byPhone(phone) != null) {
            return Reply.fail(-1, "该手机号码已被其他账号使用");
        }
        PENDING_PHONE.remove(a.uid);
        a.phone = phone;
        return Reply.ok("成功设置手机号码", JsonNull.INSTANCE);
    }

    // ---- referrer ----

    /** GetMembersByAccount {account} (session): a member by invitation code (uid) or phone. */
    private static Reply getMembersByAccount(Call call) {
        call.account();
        Account m = member(call.state(), call.str("account").trim());
        if (m == null) {
            return Reply.fail(-1, "未找到该推荐人");
        }
        return Reply.ok(Json.obj("account", Json.text(m.uid), "nick", Json.text(m.nick),
                "phone", Json.text(maskPhone(m.phone)), "role", Json.text(roleName(m)), "photo", Json.text(m.photoUrl())));
    }

    /** SetInvitation {invitation} (session): binds the referrer once; not oneself, nor one of one's own team. */
    private static Reply setInvitation(Call call) {
        Account a = call.account();
        if (!empty(a.referrer)) {
            return Reply.fail(-1, "您已绑定推荐人，不能修改");
        }
        Account ref = member(call.state(), call.str("invitation").trim());
        if (ref == null) {
            return Reply.fail(-1, "未找到该推荐人");
        }
        for (Account up = ref; up != null; up = empty(up.referrer) ? null : call.state().byUid(up.referrer)) {
            if (up.uid.equals(a.uid)) {
                return Reply.fail(-1, ref.uid.equals(a.uid) ? "不能绑定自己为推荐人" : "不能绑定自己团队的成员为推荐人");
            }
        }
        a.referrer = ref.uid;
        message(ref.uid, "团队消息", "新成员加入", "会员【" + a.nick + "】已绑定您为推荐人。");
        return Reply.ok("成功绑定推荐人", JsonNull.INSTANCE);
    }

    // ---- feedback and messages ----

    /** IssuePush {type, content, account?}: keeps the feedback (guests send none). */
    private static Reply issuePush(Call call) {
        String content = call.str("content").trim();
        if (content.length() < 6 || content.length() > 200) {
            return Reply.fail(-1, "文字长度：6~200字");
        }
        FEEDBACK.add(Json.obj("account", call.str("account"), "content", content, "time", now()));
        return Reply.ok("提交成功", JsonNull.INSTANCE);
    }

    /** The feedback kept so far (newest last). */
    public static List<JsonObject> feedback() {
        synchronized (FEEDBACK) {
            return new ArrayList<>(FEEDBACK);
        }
    }

    /** MessageGetList {pageSize, currentPage, titleMax} (session): the member's messages, newest first, paged. */
    private static Reply messageGetList(Call call) {
        Account a = call.account();
        int titleMax = call.num("titleMax", 0);
        List<JsonObject> mine = visibleMessages(a.uid);
        Collections.reverse(mine);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : mine) {
            String title = m.get("title").getAsString();
            if (titleMax > 0 && title.length() > titleMax) {
                title = title.substring(0, titleMax) + "…";
            }
            rows.add(Json.obj("id", m.get("id").getAsString(), "type", m.get("type").getAsString(),
                    "time", m.get("time").getAsString(), "title", title));
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    /** MessageGetContent {gid} (session): one of the member's messages, which is then read. */
    private static Reply messageGetContent(Call call) {
        Account a = call.account();
        String gid = call.str("gid");
        for (JsonObject m : visibleMessages(a.uid)) {
            if (m.get("id").getAsString().equals(gid)) {
                READ.computeIfAbsent(a.uid, k -> ConcurrentHashMap.newKeySet()).add(gid);
                return Reply.ok(Json.obj("id", gid, "type", m.get("type").getAsString(),
                        "time", m.get("time").getAsString(), "title", m.get("title").getAsString(),
                        "content", m.get("content").getAsString()));
            }
        }
        return Reply.fail(-1, "消息不存在");
    }

    private static List<JsonObject> visibleMessages(String uid) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (MESSAGES) {
            for (JsonObject m : MESSAGES) {
                String to = m.get("to").getAsString();
                if (to.isEmpty() || to.equals(uid)) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** Adds a message for member uid ("" for everyone). */
    private static synchronized void message(String uid, String type, String title, String content) {
        MESSAGES.add(Json.obj("id", String.valueOf(nextMessageId++), "type", type, "time", now(), "title", title,
                "content", content, "to", uid));
    }

    // ---- member levels ----

    /** AgentFeeList (session): the upgrades of the member's plan with their fees and whether the member has them.
     * Plans A and B: the named upgrades (MemberToProxy, MemberToPartner, ProxyToPartner); plan C: grades 1..maxgrade
     * (GetSystemSet 5); other plans: the levels above the first, in the order GetGradeCode's gradeList lists them. */
    private static Reply agentFeeList(Call call) {
        Account a = call.account();
        JsonArray out = new JsonArray();
        for (JsonObject u : offers(a)) {
            out.add(Json.obj("name", u.get("name").getAsString(), "value", u.get("value").getAsDouble(),
                    "remark", u.get("remark").getAsString(), "ispaid", rank(a) >= u.get("rank").getAsInt()));
        }
        return Reply.ok(out);
    }

    /** AlipayAgencyFee {type, clientType} (session): an Alipay order string for the upgrade named type. */
    private static Reply alipayAgencyFee(Call call) {
        Account a = call.account();
        String type = call.str("type");
        for (JsonObject u : offers(a)) {
            if (!u.get("name").getAsString().equals(type)) {
                continue;
            }
            if (rank(a) >= u.get("rank").getAsInt()) {
                return Reply.fail(-1, "已加盟过该等级");
            }
            if (u.has("from") && !u.get("from").getAsString().equals(roleCode(a))) {
                return Reply.fail(-1, "当前会员等级不能进行该升级");
            }
            String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + hex(4);
            String amount = Json.money(u.get("value").getAsDouble());
            JsonObject order = u.deepCopy();
            order.addProperty("out_trade_no", tradeNo);
            ORDERS.put(a.uid, order);
            String biz = Json.GSON.toJson(Json.obj("out_trade_no", tradeNo, "total_amount", amount,
                    "subject", u.get("remark").getAsString(), "product_code", "QUICK_MSECURITY_PAY"));
            String text = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + now() + "&version=1.0&sign=" + hex(32);
            return Reply.ok(new JsonPrimitive(text));
        }
        return Reply.fail(-1, "没有该升级项目");
    }

    /** UpdateMember (session): applies the upgrade the member ordered and paid (Alipay's notice to the server is
     * stood in for by the app's call after a paid answer). */
    private static Reply updateMember(Call call) {
        Account a = call.account();
        JsonObject order = ORDERS.remove(a.uid);
        if (order != null) {
            String level = order.get("level").getAsString();
            if (order.has("grade")) {
                a.grade = order.get("grade").getAsInt();
            } else {
                a.roleCode = order.get("to").getAsString();
                a.role = level;
            }
            a.level = level;
            message(a.uid, "系统消息", "会员升级成功", "恭喜您升级为" + level + "。");
        }
        return Reply.ok("更新成功", JsonNull.INSTANCE);
    }

    /** The upgrades open to the member's plan, each {name, value, remark, rank (of the level it gives), level (its
     * text), and to (the roleCode it gives) with from (plans A and B: the roleCode it starts from), or grade (plan
     * C)}. */
    private static List<JsonObject> offers(Account a) {
        List<JsonObject> out = new ArrayList<>();
        String plan = a.plan == null ? "" : a.plan;
        if ("A".equals(plan) || "B".equals(plan)) {
            for (JsonElement e : upgrades) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                String to = u.get("to").getAsString();
                u.addProperty("rank", levelIndex(to));
                u.addProperty("level", levelRemark(to));
                out.add(u);
            }
        } else if ("C".equals(plan)) {
            for (int i = 0; i < Math.min(grades.size(), maxGrade()); i++) {
                JsonObject u = grades.get(i).getAsJsonObject().deepCopy();
                u.addProperty("rank", i + 1);
                u.addProperty("grade", i + 1);
                u.addProperty("level", u.get("remark").getAsString());
                out.add(u);
            }
        } else {
            for (int i = 1; i < levels.size(); i++) {
                JsonObject l = levels.get(i).getAsJsonObject();
                String role = l.get("role").getAsString();
                out.add(Json.obj("name", role, "value", l.get("fee").getAsDouble(), "remark", l.get("remark").getAsString(),
                        "rank", i, "to", role, "level", l.get("remark").getAsString()));
            }
        }
        return out;
    }

    /** The highest grade of plan C: GetSystemSet 5's maxgrade. */
    private static int maxGrade() {
        JsonElement settings = StandIn.data("settings.json");
        try {
            return settings.getAsJsonObject().getAsJsonObject("5").get("maxgrade").getAsInt();
        } catch (RuntimeException e) {
            return grades.size();
        }
    }

    /** The member's level as a number: its grade (plan C), or its role's place in "levels" (the other plans). */
    private static int rank(Account a) {
        if ("C".equals(a.plan)) {
            return a.grade;
        }
        return Math.max(0, levelIndex(roleCode(a)));
    }

    private static String roleCode(Account a) {
        return empty(a.roleCode) ? "User_Common" : a.roleCode;
    }

    private static int levelIndex(String role) {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getAsJsonObject().get("role").getAsString().equals(role)) {
                return i;
            }
        }
        return -1;
    }

    private static String levelRemark(String role) {
        int i = levelIndex(role);
        return i < 0 ? role : levels.get(i).getAsJsonObject().get("remark").getAsString();
    }

    /** The member's level as text (its level, or its role's name). */
    private static String roleName(Account a) {
        return !empty(a.level) ? a.level : !empty(a.role) ? a.role : levelRemark(roleCode(a));
    }

    // ---- the member's own info ----

    /** SetMemberInfo (session): {nick} or {sex: 0 女 / 1 男}, or a multipart upload whose part "files" is the new
     * avatar. */
    private static Reply setMemberInfo(Call call) {
        Account a = call.account();
        byte[] file = call.part("files");
        if (file != null) {
            if (file.length == 0) {
                return Reply.fail(-1, "图片为空");
            }
            PHOTOS.put(a.uid, file);
            a.photo = "{base}UserPhoto/" + a.uid + "_" + hex(4) + ".jpg";
            return Reply.ok("头像已更新", JsonNull.INSTANCE);
        }
        if (call.d.has("nick")) {
            String nick = call.str("nick").trim();
            if (nick.isEmpty() || nick.length() > 20) {
                return Reply.fail(-1, "昵称长度：1~20字");
            }
            a.nick = nick;
            return Reply.ok("昵称已更新", JsonNull.INSTANCE);
        }
        if (call.d.has("sex")) {
            int sex = call.num("sex", -1);
            if (sex != 0 && sex != 1) {
                return Reply.fail(-1, "性别不正确");
            }
            a.sex = String.valueOf(sex);
            return Reply.ok("性别已更新", JsonNull.INSTANCE);
        }
        return Reply.fail(-1, "没有要修改的信息");
    }

    /** GET UserPhoto/&lt;uid&gt;_&lt;n&gt;.jpg: an uploaded avatar. */
    private static Reply userPhoto(Call call) {
        String name = call.endpoint.substring(call.endpoint.lastIndexOf('/') + 1);
        int cut = name.indexOf('_');
        byte[] photo = cut < 0 ? null : PHOTOS.get(name.substring(0, cut));
        if (photo == null) {
            return Reply.fail(-404, "没有该图片");
        }
        return Reply.raw("image/jpeg", photo);
    }

    // ---- helpers ----

    /** A new member with phone and password, referred by the member whose invitation code (uid) or phone is
     * invitation (may be ""): an ordinary member (grade 0) on the referrer's plan (or plan A). */
    private static Account newAccount(State state, String phone, String password, String invitation) {
        Account ref = invitation.isEmpty() ? null : member(state, invitation);
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.nick = "用户" + phone.substring(phone.length() - 4);
        a.sex = "1";
        a.photo = "";
        a.referrer = ref == null ? "" : ref.uid;
        a.plan = ref != null && !empty(ref.plan) ? ref.plan : "A";
        a.roleCode = "User_Common";
        a.role = levelRemark("User_Common");
        a.level = a.role;
        a.grade = 0;
        a.payPassword = "";
        a.unionid = "";
        a.openid = "";
        a.alipay = "";
        a.alipayName = "";
        a.regTime = now();
        state.addAccount(a);
        message(a.uid, "系统消息", "注册成功", "欢迎加入，您的邀请码是 " + a.uid + "。");
        if (ref != null) {
            message(ref.uid, "团队消息", "新成员加入", "会员【" + a.nick + "】通过您的邀请码完成注册。");
        }
        return a;
    }

    /** A member by invitation code (its uid) or phone. */
    private static Account member(State state, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        Account a = state.byUid(code);
        return a != null ? a : state.byPhone(code);
    }

    /** The account of a WeChat user: the one with that openid when several share the unionid, else the first. */
    private static Account byUnionid(State state, String unionid, String openid) {
        Account first = null;
        for (Account a : state.accounts()) {
            if (!empty(unionid) && unionid.equals(a.unionid)) {
                if (openid.equals(a.openid)) {
                    return a;
                }
                first = first == null ? a : first;
            }
        }
        return first;
    }

    private static Account wechatAccount(State state, JsonObject w) {
        return byUnionid(state, w.get("unionid").getAsString(), w.get("openid").getAsString());
    }

    /** WeChat's sex (1 male, 2 female) in the app's coding ("1" 男, "0" 女). */
    private static String wechatSex(String wx) {
        return "2".equals(wx) ? "0" : "1";
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static String maskPhone(String phone) {
        return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
