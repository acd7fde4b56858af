// The stand-in of the app's server (tests only): the team area's commands (activity/team/*): teams derived from the
// accounts' referrers, the agent region tree and applications, the business teams, members' orders, deposits, help
// entries, commission levels and upgrade rules. Seeded from stubs/server/data/team.json.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Commands of the team area; the frame calls register once when it starts. */
public final class TeamCommands {
    private static final String COMMON = "User_Common";
    private static final String AGENT = "User_Agent";
    private static final String PARTNER = "User_Partner";
    private static final String SENIOR_PARTNER = "User_SeniorPartner";
    private static final String COUNTY_AGENT = "CountyAgent";
    private static final String CITY_AGENT = "CityAgent";
    private static final String PROVINCE_AGENT = "ProvinceAgent";

    private static final Object LOCK = new Object();
    private static JsonObject seed = new JsonObject();
    /** The region tree: top level = provinces, then cities, then counties. */
    private static final List<Region> REGIONS = new ArrayList<>();
    private static final Map<Integer, Region> REGION_BY_ID = new HashMap<>();
    private static final List<Order> ORDERS = new ArrayList<>();
    private static final List<Deposit> DEPOSITS = new ArrayList<>();
    /** Pending applications: upgrade to senior partner (type 2) and agent of a region (type 3). */
    private static final List<Application> APPLICATIONS = new ArrayList<>();
    /** Alipay orders made for the partner fee (unpaid until Alipay says otherwise). */
    private static final List<String> FEE_ORDERS = new ArrayList<>();
    /** Commission rates per user: level name → percentage (null = not set), in level order. */
    private static final Map<String, LinkedHashMap<String, Integer>> COMMISSIONS = new HashMap<>();

    private TeamCommands() {
    }

    static final class Region {
        int id;
        String name, agent, since;
        Region parent;
        final List<Region> children = new ArrayList<>();
    }

    static final class Order {
        String uid, orderNumber, orderTime, closeTime;
        double estimate;
        int state;
    }

    static final class Deposit {
        String gid, uid, type;
        double amount;
        int state;
    }

    static final class Application {
        String uid;
        int type, regionId;
    }

    public static void register(Router r) {
        load(StandIn.state());
        r.on("AppApi", "AgentRegionList", TeamCommands::agentRegionList);
        r.on("AppApi", "AddApply", TeamCommands::addApply);
        r.on("AppApi", "BusinessList", TeamCommands::businessList);
        r.on("AppApi", "AgentUpgradeRole", TeamCommands::agentUpgradeRole);
        r.on("AppApi", "AlipayAgencyFeeG", TeamCommands::alipayAgencyFee);
        r.on("AppApi", "BusinessStatistic_G", TeamCommands::businessStatistic);
        r.on("AppApi", "SwitchBusinessStatistic_G", TeamCommands::switchBusinessStatistic);
        r.on("AppApi", "EstimateOrderList", TeamCommands::estimateOrderList);
        r.on("BackApi", "CommissionSetList", TeamCommands::commissionSetList);
        r.on("BackApi", "CommissionSet", TeamCommands::commissionSet);
        r.on("AppApi", "DepositList", TeamCommands::depositList);
        r.on("AppApi", "DescriptionList", TeamCommands::descriptionList);
        r.on("AppApi", "TeamStatistic", TeamCommands::teamStatistic);
        r.on("AppApi", "TeamList", TeamCommands::teamList);
        r.on("AppApi", "TeamList_C", TeamCommands::teamListC);
        r.on("AppApi", "TeamStatistic_D", TeamCommands::teamStatisticD);
        r.on("AppApi", "TeamList_D", TeamCommands::teamListD);
    }

    // ---- seed ----

    private static void load(State state) {
        JsonElement data = StandIn.data("team.json");
        if (data == null || !data.isJsonObject()) {
            return;
        }
        synchronized (LOCK) {
            seed = data.getAsJsonObject();
            for (JsonElement e : array(seed, "accounts")) {
                Account a = Json.GSON.fromJson(e, Account.class);
                if (state.byUid(a.uid) == null && state.byPhone(a.phone) == null) {
                    state.addAccount(a);
                }
            }
            for (JsonElement e : array(seed, "regions")) {
                REGIONS.add(region(e.getAsJsonObject(), null));
            }
            for (JsonElement e : array(seed, "orders")) {
                ORDERS.add(Json.GSON.fromJson(e, Order.class));
            }
            for (JsonElement e : array(seed, "deposits")) {
                DEPOSITS.add(Json.GSON.fromJson(e, Deposit.class));
            }
        }
    }

    private static Region region(JsonObject o, Region parent) {
        Region r = new Region();
        r.id = o.get("regionId").getAsInt();
        r.name = o.get("name").getAsString();
        r.agent = o.has("agent") ? o.get("agent").getAsString() : null;
        r.since = o.has("since") ? o.get("since").getAsString() : "";
        r.parent = parent;
        REGION_BY_ID.put(r.id, r);
        for (JsonElement e : array(o, "children")) {
            r.children.add(region(e.getAsJsonObject(), r));
        }
        return r;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject upgrade(int type) {
        JsonElement u = seed.has("upgrades") ? seed.getAsJsonObject("upgrades").get(String.valueOf(type)) : null;
        return u != null && u.isJsonObject() ? u.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String key, String dflt) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    // ---- teams (from the accounts' referrers) ----

    /** The team of uid: every account below it by referrer, with its grade (1 = referred by uid directly). */
    static LinkedHashMap<Account, Integer> team(State state, String uid) {
        LinkedHashMap<Account, Integer> out = new LinkedHashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        seen.add(uid);
        List<Account> level = Collections.singletonList(state.byUid(uid));
        for (int grade = 1; !level.isEmpty(); grade++) {
            List<Account> next = new ArrayList<>();
            for (Account parent : level) {
                if (parent == null) {
                    continue;
                }
                for (Account a : state.referrals(parent.uid)) {
                    if (seen.add(a.uid)) {
                        next.add(a);
                    }
                }
            }
            Collections.sort(next, (x, y) -> x.uid.compareTo(y.uid));
            for (Account a : next) {
                out.put(a, grade);
            }
            level = next;
        }
        return out;
    }

    /**
     * The team of the caller filtered by grade ("" = all): for plans A/B (TeamStatistic, TeamList) the grade is the
     * depth below the caller (1 = referred directly); for plans C/D (TeamList_C, TeamStatistic_D, TeamList_D) it is the
     * member grade of those plans (Account.grade, 1..maxgrade), as their spinners offer "1级".."maxGrade级".
     */
    private static List<Account> members(Call call, String grade, boolean byDepth) {
        List<Account> out = new ArrayList<>();
        for (Map.Entry<Account, Integer> e : team(call.state(), call.account().uid).entrySet()) {
            int value = byDepth ? e.getValue() : e.getKey().grade;
            if (grade.isEmpty() || grade.equals(String.valueOf(value))) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static boolean isCommon(Account a) {
        return a.roleCode == null || a.roleCode.isEmpty() || COMMON.equals(a.roleCode);
    }

    private static boolean isPartnerOrAbove(Account a) {
        return !isCommon(a) && !AGENT.equals(a.roleCode);
    }

    private static boolean isRegionAgent(Account a) {
        return COUNTY_AGENT.equals(a.roleCode) || CITY_AGENT.equals(a.roleCode) || PROVINCE_AGENT.equals(a.roleCode);
    }

    private static int orderCount(String uid) {
        int n = 0;
        for (Order o : ORDERS) {
            if (o.uid.equals(uid)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject memberRow(Call call, Account a) {
        return Json.obj("nick", a.nick, "title", a.phone != null && !a.phone.isEmpty() ? a.phone : a.uid,
                "time", a.regTime, "num", orderCount(a.uid), "childNum", call.state().referrals(a.uid).size(),
                "photo", a.photoUrl());
    }

    private static Reply memberPage(Call call, List<Account> list) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (LOCK) {
            for (Account a : list) {
                rows.add(memberRow(call, a));
            }
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    /** TeamStatistic {grade}: the common and the other (agent) members of the caller's team. */
    private static Reply teamStatistic(Call call) {
        int common = 0, agent = 0;
        for (Account a : members(call, call.str("grade"), true)) {
            if (isCommon(a)) {
                common++;
            } else {
                agent++;
            }
        }
        return Reply.ok(Json.obj("commoncount", common, "agentcount", agent));
    }

    /** TeamList {pageSize, currentPage, userrole (User_Common | User_Agent), grade}. */
    private static Reply teamList(Call call) {
        boolean common = !AGENT.equals(call.str("userrole"));
        List<Account> list = new ArrayList<>();
        for (Account a : members(call, call.str("grade"), true)) {
            if (isCommon(a) == common) {
                list.add(a);
            }
        }
        return memberPage(call, list);
    }

    /** TeamList_C {pageSize, currentPage, grade}. */
    private static Reply teamListC(Call call) {
        return memberPage(call, members(call, call.str("grade"), false));
    }

    /** TeamStatistic_D {grade}: all members, and those who used a coupon (have an order). */
    private static Reply teamStatisticD(Call call) {
        List<Account> list = members(call, call.str("grade"), false);
        int valid = 0;
        synchronized (LOCK) {
            for (Account a : list) {
                if (orderCount(a.uid) > 0) {
                    valid++;
                }
            }
        }
        return Reply.ok(Json.obj("count", list.size(), "validcount", valid));
    }

    /** TeamList_D {pageSize, currentPage, grade}. */
    private static Reply teamListD(Call call) {
        return memberPage(call, members(call, call.str("grade"), false));
    }

    /** EstimateOrderList {pageSize, currentPage, account, orderstate ("" | 1 paid | 2 settled | 3 refunded)}. */
    private static Reply estimateOrderList(Call call) {
        Account me = call.account();
        String account = call.str("account");
        Account member = account.isEmpty() ? me : call.state().byPhone(account);
        if (member == null) {
            member = call.state().byUid(account);
        }
        if (member == null || (member != me && !team(call.state(), me.uid).containsKey(member))) {
            return Reply.fail(-1, "该会员不在您的团队中");
        }
        String state = call.str("orderstate");
        JsonObject names = seed.has("orderStates") ? seed.getAsJsonObject("orderStates") : new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (LOCK) {
            List<Order> list = new ArrayList<>();
            for (Order o : ORDERS) {
                if (o.uid.equals(member.uid) && (state.isEmpty() || state.equals(String.valueOf(o.state)))) {
                    list.add(o);
                }
            }
            Collections.sort(list, (x, y) -> y.orderTime.compareTo(x.orderTime));
            for (Order o : list) {
                rows.add(Json.obj("orderNumber", o.orderNumber, "estimate", o.estimate, "orderTime", o.orderTime,
                        "closeTime", o.closeTime, "status", text(names, String.valueOf(o.state), "")));
            }
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    // ---- regions and applications ----

    private static Application pending(String uid, int type) {
        for (Application a : APPLICATIONS) {
            if (a.uid.equals(uid) && a.type == type) {
                return a;
            }
        }
        return null;
    }

    private static boolean regionApplied(int regionId) {
        for (Application a : APPLICATIONS) {
            if (a.type == 3 && a.regionId == regionId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user may apply to be the agent of r: r has no agent and no application, and the user is no agent. */
    private static boolean mayApply(Account user, Region r) {
        return r.agent == null && !regionApplied(r.id) && !isRegionAgent(user) && pending(user.uid, 3) == null;
    }

    private static JsonArray regionTree(Account user, List<Region> list) {
        JsonArray out = new JsonArray();
        for (Region r : list) {
            JsonObject o = Json.obj("regionId", r.id, "name", r.name, "apply", mayApply(user, r));
            if (!r.children.isEmpty()) {
                o.add("childList", regionTree(user, r.children));
            }
            out.add(o);
        }
        return out;
    }

    /** AgentRegionList: the region tree, each region saying whether the caller may apply for it. */
    private static Reply agentRegionList(Call call) {
        Account user = call.account();
        synchronized (LOCK) {
            return Reply.ok(regionTree(user, REGIONS));
        }
    }

    private static int developed(Call call, Account user) {
        return call.state().referrals(user.uid).size();
    }

    /** AddApply: type 2 (upgrade to senior partner), 3 {regionId} (agent of a region), 100 {depositGId} (return). */
    private static Reply addApply(Call call) {
        Account user = call.account();
        int type = call.num("type", 0);
        synchronized (LOCK) {
            if (type == 2) {
                if (!PARTNER.equals(user.roleCode)) {
                    return Reply.fail(-1, "只有合伙人可以升级高级合伙人");
                }
                if (pending(user.uid, 2) != null) {
                    return Reply.fail(-1, "您的升级申请正在审核中");
                }
                int need = (int) number(upgrade(2), "members") - developed(call, user);
                if (need > 0) {
                    return Reply.fail(-1, "发展的会员数还不够升级");
                }
                return apply(user, 2, 0, "已提交升级申请，请等待审核");
            }
            if (type == 3) {
                Region r = REGION_BY_ID.get(call.num("regionId", -1));
                if (r == null) {
                    return Reply.fail(-1, "区域不存在");
                }
                if (isRegionAgent(user)) {
                    return Reply.fail(-1, "您已是区域代理");
                }
                if (pending(user.uid, 3) != null) {
                    return Reply.fail(-1, "您提交的代理申请正在审核中");
                }
                if (!mayApply(user, r)) {
                    return Reply.fail(-1, "【" + r.name + "】已有代理或正在审核");
                }
                return apply(user, 3, r.id, "已提交【" + r.name + "】代理申请，请等待审核");
            }
            if (type == 100) {
                String gid = call.str("depositGId");
                for (Deposit d : DEPOSITS) {
                    if (d.gid.equals(gid) && d.uid.equals(user.uid)) {
                        if (d.state != 2) {
                            return Reply.fail(-1, "该保证金不能申请退回");
                        }
                        d.state = 3;
                        return Reply.ok("已申请退回保证金，请等待审核", depositRow(d));
                    }
                }
                return Reply.fail(-1, "保证金记录不存在");
            }
        }
        return Reply.fail(-1, "不支持的申请类型");
    }

    private static Reply apply(Account user, int type, int regionId, String msg) {
        Application a = new Application();
        a.uid = user.uid;
        a.type = type;
        a.regionId = regionId;
        APPLICATIONS.add(a);
        return Reply.ok(msg, Json.obj("type", type, "regionId", regionId, "state", "审核中"));
    }

    /** BusinessList: the three upgrade options (partner, senior partner, region agent) and which the caller may take. */
    private static Reply businessList(Call call) {
        Account user = call.account();
        synchronized (LOCK) {
            boolean partner = !isPartnerOrAbove(user);
            boolean senior = PARTNER.equals(user.roleCode) && pending(user.uid, 2) == null;
            boolean agent = !isRegionAgent(user) && pending(user.uid, 3) == null;
            JsonArray out = new JsonArray();
            out.add(Json.obj("name", text(upgrade(1), "name", ""), "type", 1, "isactive", partner));
            out.add(Json.obj("name", text(upgrade(2), "name", ""), "type", 2, "isactive", senior));
            out.add(Json.obj("name", text(upgrade(3), "name", ""), "type", 3, "isactive", agent));
            return Reply.ok(out);
        }
    }

    /** AgentUpgradeRole {type 1|2|3|100}: the rule, the members still to develop, a hint and the deposit. */
    private static Reply agentUpgradeRole(Call call) {
        Account user = call.account();
        int type = call.num("type", 1);
        JsonObject u = upgrade(type);
        if (u.size() == 0) {
            return Reply.fail(-1, "不支持的类型");
        }
        int developCount = 0;
        String hint = "";
        if (type == 2) {
            int need = (int) number(u, "members");
            int have = developed(call, user);
            developCount = Math.max(0, need - have);
            hint = String.format(Locale.ROOT, "已发展会员%d人，升级需发展%d人", have, need);
        }
        return Reply.ok(Json.obj("rule", text(u, "rule", "暂无"), "developCount", developCount,
                "developrole", hint, "deposit", number(u, "deposit")));
    }

    /** AlipayAgencyFeeG {clientType}: a signed Alipay order for the partner fee, as a string. */
    private static Reply alipayAgencyFee(Call call) {
        Account user = call.account();
        if (isPartnerOrAbove(user)) {
            return Reply.fail(-1, "您已是合伙人");
        }
        synchronized (LOCK) {
            String tradeNo = String.format(Locale.ROOT, "AF%s%04d", user.uid, FEE_ORDERS.size() + 1);
            String amount = Json.money(number(upgrade(1), "deposit"));
            // The order string carries fixed app_id and sign values and no real signature. A real
            // Alipay app-pay order is accepted only with the merchant's app_id and a valid
            // signature, so this one cannot start a payment. Nothing in this class ever marks the
            // trade number added to FEE_ORDERS as paid.
            String order = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + Json.GSON.toJson(Json.obj("out_trade_no", tradeNo, "total_amount", amount,
                    "subject", "合伙人保证金", "product_code", "QUICK_MSECURITY_PAY"))
                    + "&client_type=" + call.num("clientType", 0) + "&sign=stand-in";
            FEE_ORDERS.add(tradeNo);
            return Reply.ok(new JsonPrimitive(order));
        }
    }

    // ---- business teams (regions and their agents) ----

    private static Region regionOf(String uid) {
        for (Region r : REGION_BY_ID.values()) {
            if (uid.equals(r.agent)) {
                return r;
            }
        }
        return null;
    }

    /** The members of a region: its agent and the agent's team, and those of its sub-regions. */
    private static Set<Account> regionMembers(State state, Region r) {
        Set<Account> out = new LinkedHashSet<>();
        if (r.agent != null && state.byUid(r.agent) != null) {
            out.add(state.byUid(r.agent));
            out.addAll(team(state, r.agent).keySet());
        }
        for (Region c : r.children) {
            out.addAll(regionMembers(state, c));
        }
        return out;
    }

    private static int partners(Set<Account> members) {
        int n = 0;
        for (Account a : members) {
            if (PARTNER.equals(a.roleCode) || SENIOR_PARTNER.equals(a.roleCode)) {
                n++;
            }
        }
        return n;
    }

    private static int valid(Set<Account> members) {
        int n = 0;
        for (Account a : members) {
            if (orderCount(a.uid) > 0) {
                n++;
            }
        }
        return n;
    }

    /** The statistic of region r at level type (0 its cities, 1 its counties, 2 the partners of its agent). */
    private static Reply business(State state, Region r, int type) {
        Set<Account> members = regionMembers(state, r);
        JsonArray rows = new JsonArray();
        if (type == 2) {
            if (r.agent != null) {
                for (Account a : team(state, r.agent).keySet()) {
                    if (PARTNER.equals(a.roleCode) || SENIOR_PARTNER.equals(a.roleCode)) {
                        Set<Account> own = new LinkedHashSet<>(team(state, a.uid).keySet());
                        rows.add(Json.obj("regionid", r.id, "photourl", a.photoUrl(),
                                "name", PARTNER.equals(a.roleCode) ? "合伙人" : "高级合伙人", "nick", a.nick,
                                "dtt", a.regTime, "agentnum", 0, "vacancynum", 0, "membernum", valid(own),
                                "partnernum", partners(own)));
                    }
                }
            }
        } else {
            for (Region c : r.children) {
                Account agent = c.agent == null ? null : state.byUid(c.agent);
                Set<Account> sub = regionMembers(state, c);
                int agents = 0;
                for (Region g : c.children) {
                    if (g.agent != null) {
                        agents++;
                    }
                }
                rows.add(Json.obj("regionid", c.id, "photourl", agent == null ? "" : agent.photoUrl(),
                        "name", c.name + (type == 0 ? "城市代理" : "区县代理"), "nick", agent == null ? "空缺" : agent.nick,
                        "dtt", agent == null ? "" : c.since, "agentnum", agents,
                        "vacancynum", c.children.size() - agents, "membernum", valid(sub),
                        "partnernum", partners(sub)));
            }
        }
        return Reply.ok(Json.obj("memberStaticas", members.size(), "PartnerStaticas", partners(members),
                "Teamlist", rows));
    }

    private static int depth(Region r) {
        int d = 0;
        for (Region p = r.parent; p != null; p = p.parent) {
            d++;
        }
        return d;
    }

    /** BusinessStatistic_G: the statistic of the caller's own region. */
    private static Reply businessStatistic(Call call) {
        Account user = call.account();
        synchronized (LOCK) {
            Region r = regionOf(user.uid);
            if (r == null) {
                return Reply.fail(-1, "您还不是区域代理");
            }
            return business(call.state(), r, depth(r));
        }
    }

    /** SwitchBusinessStatistic_G {regionID, type}: the statistic of a region inside the caller's own. */
    private static Reply switchBusinessStatistic(Call call) {
        Account user = call.account();
        synchronized (LOCK) {
            Region own = regionOf(user.uid);
            Region r = REGION_BY_ID.get(call.num("regionID", -1));
            boolean inside = false;
            for (Region p = r; p != null && own != null; p = p.parent) {
                inside |= p == own;
            }
            if (r == null || !inside) {
                return Reply.fail(-1, "无权查看该区域");
            }
            return business(call.state(), r, call.num("type", depth(r)));
        }
    }

    // ---- commissions, deposits, help ----

    private static LinkedHashMap<String, Integer> commissions(String uid) {
        LinkedHashMap<String, Integer> rates = COMMISSIONS.get(uid);
        if (rates == null) {
            rates = new LinkedHashMap<>();
            for (JsonElement e : array(seed, "commissionLevels")) {
                JsonObject o = e.getAsJsonObject();
                JsonElement rate = o.get("rate");
                rates.put(o.get("level").getAsString(), rate == null || rate.isJsonNull() ? null : rate.getAsInt());
            }
            COMMISSIONS.put(uid, rates);
        }
        return rates;
    }

    /** CommissionSetList (BackApi): {"list": [{level, percentage ("50%" or "未设置")}]}, the caller's levels. */
    private static Reply commissionSetList(Call call) {
        Account user = call.account();
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (Map.Entry<String, Integer> e : commissions(user.uid).entrySet()) {
                list.add(Json.obj("level", e.getKey(),
                        "percentage", e.getValue() == null ? "未设置" : e.getValue() + "%"));
            }
        }
        return Reply.ok(Json.obj("list", list));
    }

    /** CommissionSet (BackApi) {level, percentage 0..100}: saves the caller's rate of one level. */
    private static Reply commissionSet(Call call) {
        Account user = call.account();
        String level = call.str("level");
        int rate;
        try {
            rate = Integer.parseInt(call.str("percentage").trim());
        } catch (NumberFormatException e) {
            return Reply.fail(-1, "请输入0~100的数");
        }
        if (rate < 0 || rate > 100) {
            return Reply.fail(-1, "请输入0~100的数");
        }
        synchronized (LOCK) {
            LinkedHashMap<String, Integer> rates = commissions(user.uid);
            if (!rates.containsKey(level)) {
                return Reply.fail(-1, "没有这个佣金等级");
            }
            rates.put(level, rate);
        }
        return Reply.ok("佣金比例设置成功", Json.obj("level", level, "percentage", rate + "%"));
    }

    private static JsonObject depositRow(Deposit d) {
        JsonObject names = seed.has("depositStates") ? seed.getAsJsonObject("depositStates") : new JsonObject();
        return Json.obj("gid", d.gid, "type", d.type, "amount", d.amount, "state", d.state,
                "statusName", text(names, String.valueOf(d.state), ""));
    }

    /** DepositList: the caller's deposits. */
    private static Reply depositList(Call call) {
        Account user = call.account();
        JsonArray out = new JsonArray();
        synchronized (LOCK) {
            for (Deposit d : DEPOSITS) {
                if (d.uid.equals(user.uid)) {
                    out.add(depositRow(d));
                }
            }
        }
        return Reply.ok(out.size() == 0 ? "暂无保证金" : "成功", out);
    }

    /** DescriptionList {source, type, pageSize, currentPage}: the help entries of one type, paged. */
    private static Reply descriptionList(Call call) {
        String type = call.str("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(seed, "descriptions")) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(o.get("type").getAsString())) {
                rows.add(Json.obj("id", text(o, "id", ""), "title", text(o, "title", ""),
                        "content", text(o, "content", ""), "time", text(o, "time", "")));
            }
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 20)));
    }
}
