// The stand-in of the app's server (tests only): the main area's commands.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands of the main area (MainActivity's tabs). The member grades come from the seed file main.json
 * ({@code grades}, {@code gradeDescript}), the categories from the catalogue's packs. The accounts of one WeChat user
 * (the same unionid, each with its own openid) are the accounts a member may switch between.
 * <ul>
 * <li>CouponPackList (AppApi) {type, parent, layer}: the categories under parent ("" = the top), childList included.</li>
 * <li>GetGradeCode (AppApi): {gradeList: [{name, value, remark}], gradeDescript}.</li>
 * <li>GetMemberList (BaseAPI, session): the accounts of the caller's WeChat user, as {account, unionid, nick, role,
 * icon}; the row's unionid is the switch key "unionid:uid" (the app sends only it to switch).</li>
 * <li>ChangeAccountLogin (BaseAPI) {unionid}: a new session (a JSON string) for the account of that key.</li>
 * <li>OAuthLogin2 (BaseAPI) {openid, unionid[, nick, sex, photo]}: a session for the account of that WeChat user (and
 * openid, when several share the unionid); a first WeChat login (with the WeChat profile) makes the account.</li>
 * <li>SetCollect (AppApi, session) {type, coupon}: records the coupon id under type for the caller
 * ("2" viewed, "3" favourite); {@link #collected} reads them back, newest first.</li>
 * </ul>
 */
public final class MainCommands {
    private static final JsonObject SEED = seed();
    /** uid → type → coupon ids, newest first. */
    private static final Map<String, Map<String, List<String>>> COLLECTED = new LinkedHashMap<>();

    private MainCommands() {
    }

    public static void register(Router r) {
        r.on("AppApi", "CouponPackList", MainCommands::couponPackList);
        r.on("AppApi", "GetGradeCode", call -> Reply.ok(Json.obj(
                "gradeList", SEED.getAsJsonArray("grades"),
                "gradeDescript", SEED.get("gradeDescript").getAsString())));
        r.on("BaseAPI", "GetMemberList", MainCommands::memberList);
        r.on("BaseAPI", "ChangeAccountLogin", MainCommands::changeAccountLogin);
        r.on("BaseAPI", "OAuthLogin2", MainCommands::oauthLogin);
        r.on("AppApi", "SetCollect", MainCommands::setCollect);
    }

    /** The coupon ids uid recorded under type (SetCollect), newest first. */
    public static List<String> collected(String uid, String type) {
        synchronized (COLLECTED) {
            Map<String, List<String>> byType = COLLECTED.get(uid);
            List<String> ids = byType == null ? null : byType.get(type);
            return ids == null ? Collections.<String>emptyList() : new ArrayList<>(ids);
        }
    }

    private static Reply couponPackList(Call call) {
        String parent = call.str("parent");
        int layer = call.num("layer", 1);
        JsonArray level = Catalogue.packs();
        if (!parent.isEmpty()) {
            JsonObject found = find(level, parent);
            if (found == null) {
                return Reply.fail(-1, "分类不存在");
            }
            level = found.has("childList") ? found.getAsJsonArray("childList") : new JsonArray();
        }
        return Reply.ok(trim(level, layer));
    }

    /** The packs of one level with their children down to layer levels below it (layer 1: no deeper than children). */
    private static JsonArray trim(JsonArray packs, int layer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : packs) {
            JsonObject p = e.getAsJsonObject();
            JsonArray children = p.has("childList") ? p.getAsJsonArray("childList") : new JsonArray();
            out.add(Json.obj("pack", Json.text(p.get("pack").getAsString()), "name", p.get("name").getAsString(),
                    "childList", layer > 0 ? trim(children, layer - 1) : new JsonArray()));
        }
        return out;
    }

    private static JsonObject find(JsonArray packs, String pack) {
        for (JsonElement e : packs) {
            JsonObject p = e.getAsJsonObject();
            if (pack.equals(p.get("pack").getAsString())) {
                return p;
            }
            if (p.has("childList")) {
                JsonObject found = find(p.getAsJsonArray("childList"), pack);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Reply memberList(Call call) {
        Account me = call.account();
        JsonArray list = new JsonArray();
        for (Account a : call.state().accounts()) {
            if (!isEmpty(me.unionid) && me.unionid.equals(a.unionid)) {
                list.add(Json.obj("account", Json.text(a.phone), "unionid", Json.text(a.unionid + ":" + a.uid),
                        "nick", Json.text(a.nick), "role", Json.text(a.role), "icon", Json.text(a.photoUrl())));
            }
        }
        // one account alone has no other to switch to; H is false for an empty list, so the app shows M
        return list.size() < 2 ? Reply.ok("您还没有子账号", new JsonArray()) : Reply.ok(list);
    }

    private static Reply changeAccountLogin(Call call) {
        String key = call.str("unionid");
        int colon = key.lastIndexOf(':');
        Account a = colon < 0 ? byUnionid(call.state(), key, "") : call.state().byUid(key.substring(colon + 1));
        if (a == null || isEmpty(a.unionid) || !a.unionid.equals(colon < 0 ? key : key.substring(0, colon))) {
            return Reply.fail(-1, "账号不存在");
        }
        return Reply.ok("切换成功", new JsonPrimitive(call.state().openSession(a)));
    }

    private static Reply oauthLogin(Call call) {
        String unionid = call.str("unionid");
        if (unionid.isEmpty()) {
            return Reply.fail(-1, "微信授权失败，请重试");
        }
        Account a = byUnionid(call.state(), unionid, call.str("openid"));
        if (a == null) {
            if (call.str("nick").isEmpty()) {
                return Reply.fail(-1, "该微信尚未注册");
            }
            a = new Account();
            a.nick = call.str("nick");
            a.sex = call.num("sex", 1) == 2 ? "0" : "1"; // WeChat: 1 male, 2 female; the app: 1 男, 0 女
            a.photo = call.str("photo");
            a.unionid = unionid;
            a.openid = call.str("openid");
            a.phone = "";
            a.password = "";
            a.payPassword = "";
            a.plan = "A";
            a.roleCode = "User_Common";
            a.role = "普通会员";
            a.level = "普通会员";
            call.state().addAccount(a);
        }
        return Reply.ok("登录成功", new JsonPrimitive(call.state().openSession(a)));
    }

    private static Reply setCollect(Call call) {
        Account me = call.account();
        String type = call.str("type");
        String coupon = call.str("coupon");
        if (type.isEmpty() || coupon.isEmpty()) {
            return Reply.fail(-1, "参数错误");
        }
        synchronized (COLLECTED) {
            Map<String, List<String>> byType = COLLECTED.get(me.uid);
            if (byType == null) {
                byType = new LinkedHashMap<>();
                COLLECTED.put(me.uid, byType);
            }
            List<String> ids = byType.get(type);
            if (ids == null) {
                ids = new ArrayList<>();
                byType.put(type, ids);
            }
            ids.remove(coupon);
            ids.add(0, coupon);
        }
        return Reply.ok("记录成功", new JsonPrimitive(coupon));
    }

    /** The account of a WeChat user: the one with that openid when given and several share the unionid. */
    private static Account byUnionid(State state, String unionid, String openid) {
        Account first = null;
        for (Account a : state.accounts()) {
            if (!isEmpty(unionid) && unionid.equals(a.unionid)) {
                if (openid.equals(a.openid)) {
                    return a;
                }
                first = first == null ? a : first;
            }
        }
        return first;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject seed() {
        JsonElement e = StandIn.data("main.json");
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }
}
