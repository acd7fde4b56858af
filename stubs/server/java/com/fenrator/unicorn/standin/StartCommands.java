// The stand-in of the app's server (tests only): the commands the app sends as it starts (settings, menus, login,
// session, profile header, coupon search) and the images and share page it serves.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GetSystemSet, GetSysCfgListApp, GetSysCfgListApp2, Login2 (with the captcha after {@link #FAILS_BEFORE_CAPTCHA}
 * wrong passwords), GetVerifyCode, GetSession, GetMemberPhoto2, GetRoleRemark, MessageNotReadCount, SessionLogOut,
 * CouponSearch; GET AppApi?c=ShareQRCode (a PNG QR code of the member's share link), the share page /Share and the
 * placeholder images under /img/.
 */
public final class StartCommands {
    /** Wrong passwords in a row (per account) after which Login2 asks for the captcha. */
    public static final int FAILS_BEFORE_CAPTCHA = 3;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Integer> FAILS = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();

    private StartCommands() {
    }

    public static void register(Router r) {
        r.on("AppApi", "GetSystemSet", StartCommands::getSystemSet);
        r.on("BaseAPI", "GetSysCfgListApp", StartCommands::homeMenu);
        r.on("BaseAPI", "GetSysCfgListApp2", StartCommands::mineMenu);
        r.on("BaseAPI", "Login2", StartCommands::login);
        r.on("BaseAPI", "GetVerifyCode", StartCommands::verifyCode);
        r.on("BaseAPI", "GetSession", StartCommands::session);
        r.on("BaseAPI", "GetMemberPhoto2", call -> Reply.ok(new JsonPrimitive(call.account().photoUrl())));
        r.on("BaseAPI", "GetRoleRemark", StartCommands::roleRemark);
        r.on("BaseAPI", "MessageNotReadCount",
                call -> Reply.ok(new JsonPrimitive(call.state().unreadMessages.applyAsInt(call.account()))));
        r.on("BaseAPI", "SessionLogOut", StartCommands::logOut);
        r.on("AppApi", "CouponSearch", StartCommands::couponSearch);
        r.on("AppApi", "ShareQRCode", StartCommands::shareQrCode);
        r.onPath("/Share", StartCommands::sharePage);
        r.onPath("/img/", call -> Reply.raw("image/png", Images.placeholder(call.endpoint, 160, 160)));
    }

    /** The code of a captcha that GetVerifyCode sent (for tests), or null. */
    public static String captcha(String key) {
        return CAPTCHAS.get(key);
    }

    /** The share link of a member: the page that invites to register with the member's uid as invitation code. */
    public static String shareLink(String uid) {
        return StandIn.url("{base}Share?invitation=" + uid);
    }

    private static Reply getSystemSet(Call call) {
        JsonObject settings = StandIn.data("settings.json").getAsJsonObject();
        JsonElement value = settings.get(call.str("type"));
        if (value == null || call.str("type").startsWith("_")) {
            return Reply.fail(-1, "没有该设置: " + call.str("type"));
        }
        return Reply.ok(value);
    }

    /** An entry's value as the JSON text of a MenuBean, its image URLs pointing at the stand-in. */
    private static JsonPrimitive menuValue(JsonObject entry) {
        return new JsonPrimitive(StandIn.url(Json.GSON.toJson(entry.get("value"))));
    }

    private static Reply homeMenu(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StandIn.data("menus.json").getAsJsonObject().getAsJsonArray("home")) {
            JsonObject entry = e.getAsJsonObject();
            out.add(Json.obj("value", menuValue(entry), "remark", entry.get("remark")));
        }
        return Reply.ok(out);
    }

    private static Reply mineMenu(Call call) {
        Account a = call.account();
        JsonArray out = new JsonArray();
        for (JsonElement e : StandIn.data("menus.json").getAsJsonObject().getAsJsonArray("mine")) {
            JsonObject entry = e.getAsJsonObject();
            if (!allows(entry.get("plans"), a.plan) || !allows(entry.get("roles"), a.roleCode)) {
                continue;
            }
            out.add(Json.obj("value", menuValue(entry)));
        }
        return Reply.ok(out);
    }

    private static boolean allows(JsonElement list, String value) {
        if (list == null) {
            return true;
        }
        for (JsonElement v : list.getAsJsonArray()) {
            if (v.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Reply login(Call call) {
        String account = call.str("account").trim();
        int fails = FAILS.getOrDefault(account, 0);
        if (fails >= FAILS_BEFORE_CAPTCHA) {
            String key = call.str("verifyKey");
            if (key.isEmpty()) {
                return Reply.fail(-1, "请输入图片验证码");
            }
            String code = CAPTCHAS.remove(key);
            if (code == null || !code.equalsIgnoreCase(call.str("code").trim())) {
                return Reply.fail(-2, "图片验证码错误");
            }
        }
        Account a = call.state().byPhone(account);
        if (a == null || a.password == null || !a.password.equals(call.str("password"))) {
            fails++;
            FAILS.put(account, fails);
            if (fails >= FAILS_BEFORE_CAPTCHA) {
                return Reply.fail(-1, "密码错误次数过多，请输入图片验证码");
            }
            return Reply.fail(-3, "账号或密码错误");
        }
        FAILS.remove(account);
        return Reply.ok("登录成功", new JsonPrimitive(call.state().openSession(a)));
    }

    private static Reply verifyCode(Call call) {
        String key = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(key, code);
        System.out.println("[stand-in] captcha " + key + ": " + code);
        String image = Base64.getEncoder().encodeToString(Images.captcha(code));
        return Reply.ok(Json.obj("key", key, "value", image));
    }

    /** The UserInfo of the session's member. */
    private static Reply session(Call call) {
        Account a = call.account();
        return Reply.ok(Json.obj(
                "number", a.uid,
                "account", a.phone,
                "nick", a.nick,
                "sex", "0".equals(a.sex) ? 0 : 1,
                "phone", a.phone,
                "invitation", a.referrer == null ? "" : a.referrer,
                "experience", a.experience,
                "amount", a.balance,
                "payPassword", a.payPassword != null && !a.payPassword.isEmpty(),
                "planSelect", a.plan,
                "photo", a.photoUrl()));
    }

    private static Reply roleRemark(Call call) {
        Account a = call.account();
        JsonArray out = new JsonArray();
        out.add(Json.obj("role", a.roleCode, "remark", a.level, "account", a.uid, "name", a.role));
        return Reply.ok(out);
    }

    private static Reply logOut(Call call) {
        call.account();
        call.state().closeSession(call.t);
        return Reply.ok("已退出登录", new JsonPrimitive(""));
    }

    private static Reply couponSearch(Call call) {
        List<JsonObject> found = Catalogue.search(call.str("keyword"), call.str("pack"), call.str("channel"),
                call.str("origin"), call.str("sort"), call.str("sortDirect"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : found) {
            rows.add(Catalogue.forApp(c));
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    private static Reply shareQrCode(Call call) {
        String uid = call.dText.trim();
        if (call.state().byUid(uid) == null) {
            return Reply.raw(404, "text/plain; charset=utf-8", ("没有该会员: " + uid).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.raw("image/png", Images.qr(shareLink(uid), 300));
    }

    private static Reply sharePage(Call call) {
        String uid = call.query.getOrDefault("invitation", "");
        Account a = call.state().byUid(uid);
        String who = a == null ? "" : a.nick + " 邀请您加入，";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请注册</title></head><body>"
                + "<h3>" + escape(who) + "注册即享优惠券返利</h3><p>邀请码：" + escape(uid) + "</p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
