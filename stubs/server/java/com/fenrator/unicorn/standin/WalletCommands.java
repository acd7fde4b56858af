// The stand-in of the app's server (tests only): the wallet area's commands (activity/wallet/*, activity/order/*): the
// Alipay account, SMS codes, the pay password, withdrawals, fund movements, monthly income, the members' shop orders,
// and the Taobao order-list page (Taobao's own server, stood in for on a port of its own). Seeded from
// stubs/server/data/wallet.json.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commands of the wallet area; the frame calls register once when it starts.
 * <p>
 * Money: a member's balance is the account's (GetSession shows it). Every movement (income, withdrawal) is kept here
 * per member; what the movements don't explain of the balance is shown as one "期初余额" movement at the member's
 * registration, so fund details, monthly income, withdrawal records and the balance always agree. A withdrawal takes
 * the amount off the balance at once and is recorded as a movement and a withdrawal record (审核中).
 * <p>
 * Taobao: the order-list page of Taobao's H5 API (mtop.order.queryboughtlist, the shape of the app's model/TaobaoData)
 * is served on a port of its own (Taobao is another host), whose URL goes to the System property "unicorn.taobao"
 * (api/Api.TAOBAO_URL reads it). As on Taobao, a call without the token cookie answers FAIL_SYS_TOKEN_EMPTY and sets
 * the cookie "_m_h5_tk"; a call that brings it gets the page. The page lists the orders of wallet.json that the
 * Taobao buyer on this phone made (their "buyer"); FindOrder gives one that nobody claimed to the member asking.
 */
public final class WalletCommands {
    public static final String TAOBAO_ORDER_PATH = "/h5/mtop.order.queryboughtlist/";
    /** Rows of a Taobao order-list page. */
    public static final int TAOBAO_PAGE_SIZE = 5;
    static final int INCOME = 1, WITHDRAWAL = 2, OPENING = 0;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Object LOCK = new Object();
    private static JsonObject seed = new JsonObject();
    private static final List<Move> MOVES = new ArrayList<>();
    private static final List<Withdrawal> WITHDRAWALS = new ArrayList<>();
    private static final List<Order> ORDERS = new ArrayList<>();
    /** The "_m_h5_tk" tokens the Taobao stand-in has issued. */
    private static final Set<String> TAOBAO_TOKENS = ConcurrentHashMap.newKeySet();
    private static HttpServer taobao;

    private WalletCommands() {
    }

    static final class Move {
        String uid, remark;
        LocalDateTime time;
        double value;
        int type;
    }

    static final class Withdrawal {
        String uid, card;
        LocalDateTime time;
        double amount;
        int state;
    }

    static final class Order {
        String uid, buyer, origin, orderNumber, title, shop, orderTime, closeTime, picture;
        double totalPrice, payAmount;
        int kind, num, state;
    }

    public static void register(Router r) {
        load(StandIn.state());
        startTaobao();
        r.on("CollectApi", "GetCard_list", WalletCommands::cardList);
        r.on("CollectApi", "SetAliPayAccountSMSSend", WalletCommands::sendSms);
        r.on("CollectApi", "AddCard", WalletCommands::addCard);
        r.on("CollectApi", "Delcard", WalletCommands::delCard);
        r.on("BaseAPI", "SetPayPasswordSMSSend", WalletCommands::sendSms);
        r.on("BaseAPI", "SetPayPasswordSMSComplete", WalletCommands::setPayPassword);
        r.on("BaseAPI", "WithdrawSMSSend", WalletCommands::sendSms);
        r.on("AppApi", "ExtractApply", WalletCommands::extractApply);
        r.on("AppApi", "ExtractList", WalletCommands::extractList);
        r.on("AppApi", "FundDetails", WalletCommands::fundDetails);
        r.on("AppApi", "IncomeStatistic", WalletCommands::incomeStatistic);
        r.on("AppApi", "OrderList", WalletCommands::orderList);
        r.on("AppApi", "FindOrder", WalletCommands::findOrder);
    }

    // ---- seed ----

    private static void load(State state) {
        JsonElement data = StandIn.data("wallet.json");
        if (data == null) {
            return;
        }
        seed = data.getAsJsonObject();
        LocalDate today = LocalDate.now();
        synchronized (LOCK) {
            for (JsonElement e : seed.getAsJsonArray("moves")) {
                JsonObject o = e.getAsJsonObject();
                Move m = new Move();
                m.uid = o.get("uid").getAsString();
                m.remark = o.get("remark").getAsString();
                m.value = o.get("value").getAsDouble();
                m.time = when(today, o);
                m.type = INCOME;
                MOVES.add(m);
            }
            for (JsonElement e : seed.getAsJsonArray("withdrawals")) {
                JsonObject o = e.getAsJsonObject();
                Account a = state.byUid(o.get("uid").getAsString());
                Withdrawal w = new Withdrawal();
                w.uid = o.get("uid").getAsString();
                w.card = a == null || a.alipay == null || a.alipay.isEmpty() ? "13800000001" : a.alipay;
                w.amount = o.get("amount").getAsDouble();
                w.state = o.get("state").getAsInt();
                w.time = when(today, o);
                WITHDRAWALS.add(w);
                MOVES.add(withdrawalMove(w));
            }
            for (JsonElement e : seed.getAsJsonArray("orders")) {
                ORDERS.add(Json.GSON.fromJson(e, Order.class));
            }
        }
    }

    /** A seed entry's time: monthsAgo months back from today, its day clamped to that month (and to today). */
    private static LocalDateTime when(LocalDate today, JsonObject o) {
        LocalDate month = today.minusMonths(o.get("monthsAgo").getAsInt());
        int last = o.get("monthsAgo").getAsInt() == 0 ? today.getDayOfMonth() : month.lengthOfMonth();
        LocalDate day = month.withDayOfMonth(Math.min(o.get("day").getAsInt(), last));
        return LocalDateTime.parse(day + " " + o.get("time").getAsString(), TIME);
    }

    private static Move withdrawalMove(Withdrawal w) {
        Move m = new Move();
        m.uid = w.uid;
        m.remark = "提现到支付宝";
        m.value = -w.amount;
        m.time = w.time;
        m.type = WITHDRAWAL;
        return m;
    }

    private static String text(String group, int key) {
        JsonObject names = seed.has(group) ? seed.getAsJsonObject(group) : new JsonObject();
        return names.has(String.valueOf(key)) ? names.get(String.valueOf(key)).getAsString() : "";
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * A member's movements, oldest first, beginning with the opening balance (the part of the balance that the
     * movements don't explain, at the registration or before the first movement) when it is not zero.
     */
    static List<Move> ledger(Account a) {
        List<Move> list = new ArrayList<>();
        double sum = 0;
        synchronized (LOCK) {
            for (Move m : MOVES) {
                if (m.uid.equals(a.uid)) {
                    list.add(m);
                    sum += m.value;
                }
            }
        }
        list.sort(Comparator.comparing((Move m) -> m.time));
        double opening = cents(a.balance - sum);
        if (opening != 0) {
            Move o = new Move();
            o.uid = a.uid;
            o.remark = "期初余额";
            o.value = opening;
            o.type = OPENING;
            LocalDateTime reg;
            try {
                reg = LocalDateTime.parse(a.regTime, TIME);
            } catch (RuntimeException e) {
                reg = LocalDateTime.of(2017, 1, 1, 0, 0);
            }
            if (!list.isEmpty() && !reg.isBefore(list.get(0).time)) {
                reg = list.get(0).time.minusDays(1);
            }
            o.time = reg;
            list.add(0, o);
        }
        return list;
    }

    // ---- Alipay account ----

    private static boolean hasAlipay(Account a) {
        return a.alipay != null && !a.alipay.isEmpty();
    }

    /** GetCard_list {type}: type 2 is the Alipay account ([] or one {card, name, type}); no other kind is kept. */
    private static Reply cardList(Call call) {
        Account a = call.account();
        JsonArray out = new JsonArray();
        if (call.num("type", 2) == 2 && hasAlipay(a)) {
            out.add(Json.obj("card", a.alipay, "name", a.alipayName, "type", "2"));
        }
        return Reply.ok(out);
    }

    /** SetAliPayAccountSMSSend, SetPayPasswordSMSSend, WithdrawSMSSend: a code to the member's phone. */
    private static Reply sendSms(Call call) {
        Account a = call.account();
        if (a.phone == null || a.phone.isEmpty()) {
            return Reply.fail(-1, "请先绑定手机号码");
        }
        call.state().sendSms(a.phone);
        return Reply.ok("", JsonNull.INSTANCE);
    }

    private static boolean codeOk(Call call, Account a, String code) {
        return a.phone != null && !a.phone.isEmpty() && call.state().checkSms(a.phone, code);
    }

    /** AddCard {name, card, type "2", code}: binds (or replaces) the Alipay account. */
    private static Reply addCard(Call call) {
        Account a = call.account();
        String name = call.str("name").trim(), card = call.str("card").trim();
        if (!"2".equals(call.str("type"))) {
            return Reply.fail(-1, "只支持登记支付宝账号");
        }
        if (name.isEmpty() || card.isEmpty()) {
            return Reply.fail(-1, "请填写真实姓名和支付宝账号");
        }
        if (!codeOk(call, a, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        a.alipay = card;
        a.alipayName = name;
        return Reply.ok("", JsonNull.INSTANCE);
    }

    /** Delcard {card}: unbinds the Alipay account when it is the one given. */
    private static Reply delCard(Call call) {
        Account a = call.account();
        if (!hasAlipay(a) || !a.alipay.equals(call.str("card"))) {
            return Reply.fail(-1, "没有该支付宝账号");
        }
        a.alipay = "";
        a.alipayName = "";
        return Reply.ok("", JsonNull.INSTANCE);
    }

    // ---- pay password and withdrawals ----

    /** SetPayPasswordSMSComplete {type 0, code, newpas}: sets the pay password (six digits). */
    private static Reply setPayPassword(Call call) {
        Account a = call.account();
        String pwd = call.str("newpas");
        if (!pwd.matches("\\d{6}")) {
            return Reply.fail(-1, "提现密码须为6位数字");
        }
        if (!codeOk(call, a, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        a.payPassword = pwd;
        return Reply.ok("", JsonNull.INSTANCE);
    }

    /** ExtractApply {card, amount, code, payPassword}: a withdrawal to the bound Alipay account. */
    private static Reply extractApply(Call call) {
        Account a = call.account();
        if (!hasAlipay(a)) {
            return Reply.fail(-1, "请先登记支付宝账号");
        }
        if (!a.alipay.equals(call.str("card"))) {
            return Reply.fail(-1, "提现账号与登记的支付宝账号不符");
        }
        double amount;
        try {
            amount = Double.parseDouble(call.str("amount"));
        } catch (NumberFormatException e) {
            return Reply.fail(-1, "提现金额不正确");
        }
        if (amount <= 0 || cents(amount) != amount) {
            return Reply.fail(-1, "提现金额不正确");
        }
        if (amount > cents(a.balance)) {
            return Reply.fail(-1, "余额不足");
        }
        if (a.payPassword == null || a.payPassword.isEmpty()) {
            return Reply.fail(-1, "请先设置提现密码");
        }
        if (!a.payPassword.equals(call.str("payPassword"))) {
            return Reply.fail(-1, "提现密码错误");
        }
        if (!codeOk(call, a, call.str("code"))) {
            return Reply.fail(-1, "验证码错误");
        }
        synchronized (LOCK) {
            if (amount > cents(a.balance)) {
                return Reply.fail(-1, "余额不足");
            }
            Withdrawal w = new Withdrawal();
            w.uid = a.uid;
            w.card = a.alipay;
            w.amount = amount;
            w.state = 1;
            w.time = LocalDateTime.now().withNano(0);
            WITHDRAWALS.add(w);
            MOVES.add(withdrawalMove(w));
            a.balance = cents(a.balance - amount);
        }
        return Reply.ok("提现申请已提交", JsonNull.INSTANCE);
    }

    /** ExtractList {pageSize, currentPage}: the member's withdrawals, newest first. */
    private static Reply extractList(Call call) {
        Account a = call.account();
        List<Withdrawal> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Withdrawal w : WITHDRAWALS) {
                if (w.uid.equals(a.uid)) {
                    list.add(w);
                }
            }
        }
        list.sort(Comparator.comparing((Withdrawal w) -> w.time).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Withdrawal w : list) {
            rows.add(Json.obj("card", w.card, "amount", w.amount, "dtt", TIME.format(w.time),
                    "statusName", text("withdrawStates", w.state)));
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    // ---- fund details and income ----

    /**
     * FundDetails {pageSize, currentPage, type ("" all, "1" income, "2" withdrawals), year, month}: the member's
     * movements of that month (any when year or month is empty), newest first, each with the balance after it.
     * D = {"DataList": page}.
     */
    private static Reply fundDetails(Call call) {
        Account a = call.account();
        int year = call.num("year", 0), month = call.num("month", 0);
        String type = call.str("type");
        List<JsonObject> rows = new ArrayList<>();
        double balance = 0;
        for (Move m : ledger(a)) {
            balance = cents(balance + m.value);
            boolean inMonth = (year == 0 || m.time.getYear() == year)
                    && (month == 0 || m.time.getMonthValue() == month);
            if (inMonth && (type.isEmpty() || type.equals(String.valueOf(m.type)))) {
                rows.add(Json.obj("remark", m.remark, "value", m.value, "dtt", TIME.format(m.time),
                        "balance", Json.money(balance)));
            }
        }
        Collections.reverse(rows);
        return Reply.ok(Json.obj("DataList", Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10))));
    }

    /**
     * IncomeStatistic {years}: years counts from 2017 (0 = 2017); the member's income per year from that year back to
     * 2017, newest first, only years and months with income: [{YearNum, YearTotal, MonthStatistic: [{MonthNum,
     * MonTotal}]}].
     */
    private static Reply incomeStatistic(Call call) {
        Account a = call.account();
        int last = 2017 + Math.max(0, call.num("years", LocalDate.now().getYear() - 2017));
        TreeMap<Integer, TreeMap<Integer, Double>> years = new TreeMap<>(Collections.reverseOrder());
        for (Move m : ledger(a)) {
            int y = m.time.getYear();
            if (m.type == INCOME && y >= 2017 && y <= last) {
                years.computeIfAbsent(y, k -> new TreeMap<>(Collections.reverseOrder()))
                        .merge(m.time.getMonthValue(), m.value, Double::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, TreeMap<Integer, Double>> y : years.entrySet()) {
            JsonArray months = new JsonArray();
            double total = 0;
            for (Map.Entry<Integer, Double> m : y.getValue().entrySet()) {
                months.add(Json.obj("MonthNum", m.getKey(), "MonTotal", cents(m.getValue())));
                total += m.getValue();
            }
            out.add(Json.obj("YearNum", y.getKey(), "YearTotal", cents(total), "MonthStatistic", months));
        }
        return Reply.ok(out);
    }

    // ---- orders ----

    /**
     * OrderList {pageSize, currentPage, type (1 淘宝订单, 2 京券订单, 3 商城订单, 4 拼团订单),
     * orderstate ("" | 1 paid | 2 settled | 3 refunded)}: the member's own orders of that kind, newest first.
     */
    private static Reply orderList(Call call) {
        Account a = call.account();
        int kind = call.num("type", 1);
        String state = call.str("orderstate");
        List<Order> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Order o : ORDERS) {
                if (a.uid.equals(o.uid) && o.kind == kind
                        && (state.isEmpty() || state.equals(String.valueOf(o.state)))) {
                    list.add(o);
                }
            }
        }
        list.sort(Comparator.comparing((Order o) -> o.orderTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : list) {
            rows.add(Json.obj("title", o.title, "totalPrice", o.totalPrice, "payAmount", o.payAmount,
                    "orderTime", o.orderTime, "num", o.num, "orderNumber", o.orderNumber,
                    "status", text("orderStates", o.state), "closeTime", o.closeTime, "origin", o.origin,
                    "pictureUrl", StandIn.url(o.picture)));
        }
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    /** FindOrder {orderNumber}: a Taobao order that nobody claimed becomes the member's (and earns like the others). */
    private static Reply findOrder(Call call) {
        Account a = call.account();
        String number = call.str("orderNumber").trim();
        synchronized (LOCK) {
            for (Order o : ORDERS) {
                if (o.kind == 1 && o.orderNumber.equals(number)) {
                    if (a.uid.equals(o.uid)) {
                        return Reply.fail(-1, "该订单已在您的淘宝订单中");
                    }
                    if (o.uid != null && !o.uid.isEmpty()) {
                        return Reply.fail(-1, "该订单已被其他会员找回");
                    }
                    o.uid = a.uid;
                    return Reply.ok("订单找回成功", JsonNull.INSTANCE);
                }
            }
        }
        return Reply.fail(-1, "没有找到该订单");
    }

    // ---- Taobao's order-list page ----

    /** Starts Taobao's stand-in on a free port of 127.0.0.1 and sets "unicorn.taobao" to its URL. */
    private static synchronized void startTaobao() {
        if (taobao != null) {
            return;
        }
        try {
            taobao = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            taobao.createContext(TAOBAO_ORDER_PATH, WalletCommands::serveTaobao);
            taobao.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread th = new Thread(r, "stand-in taobao");
                th.setDaemon(true);
                return th;
            }));
            taobao.start();
            String url = "http://localhost:" + taobao.getAddress().getPort() + "/";
            System.setProperty("unicorn.taobao", url);
            System.out.println("[stand-in] Taobao's pages stand in at " + url);
        } catch (IOException e) {
            throw new IllegalStateException("the Taobao stand-in could not start", e);
        }
    }

    private static void serveTaobao(HttpExchange ex) throws IOException {
        try {
            String token = null;
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("_m_h5_tk")) {
                        token = kv[1];
                    }
                }
            }
            JsonObject body;
            if (token == null || !TAOBAO_TOKENS.contains(token)) {
                byte[] b = new byte[16];
                RANDOM.nextBytes(b);
                StringBuilder sb = new StringBuilder();
                for (byte x : b) {
                    sb.append(String.format("%02x", x & 0xff));
                }
                String issued = sb + "_" + System.currentTimeMillis();
                TAOBAO_TOKENS.add(issued);
                ex.getResponseHeaders().add("Set-Cookie", "_m_h5_tk=" + issued + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "_m_h5_tk_enc=" + sb.reverse() + "; Path=/");
                body = Json.obj("api", "mtop.order.queryboughtlist", "v", "3.0",
                        "ret", Json.arr(Collections.singletonList(Json.text("FAIL_SYS_TOKEN_EMPTY::令牌为空"))),
                        "data", new JsonObject());
            } else {
                body = taobaoPage(pageOf(ex.getRequestURI().getRawQuery()));
            }
            byte[] out = Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The page asked for in the query's data JSON ({"page": n, ...}); 1 when absent. */
    private static int pageOf(String rawQuery) {
        try {
            String data = StandIn.parseForm(rawQuery).get("data");
            JsonObject d = new JsonParser().parse(data).getAsJsonObject();
            return Math.max(1, d.get("page").getAsInt());
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            return 1;
        }
    }

    /** A page of mtop.order.queryboughtlist: data.data.meta.page and data.data.group, one group per order. */
    static JsonObject taobaoPage(int page) {
        List<Order> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Order o : ORDERS) {
                if (o.buyer != null && !o.buyer.isEmpty()) {
                    list.add(o);
                }
            }
        }
        list.sort(Comparator.comparing((Order o) -> o.orderTime).reversed());
        int total = list.size(), pages = Math.max(1, (total + TAOBAO_PAGE_SIZE - 1) / TAOBAO_PAGE_SIZE);
        JsonArray group = new JsonArray();
        for (int i = (page - 1) * TAOBAO_PAGE_SIZE; i < Math.min(total, page * TAOBAO_PAGE_SIZE); i++) {
            Order o = list.get(i);
            JsonObject fields = Json.obj("mainOrderId", o.orderNumber, "sellerNick", o.shop, "quantity",
                    String.valueOf(o.num), "statusCode", o.state == 3 ? "TRADE_CLOSED"
                            : o.state == 2 ? "TRADE_FINISHED" : "WAIT_BUYER_CONFIRM_GOODS",
                    "orderType", o.origin.equals("Tmall") ? "TMALL" : "TAOBAO", "archive", "false",
                    "subOrderIds", Json.arr(Collections.singletonList(Json.text(o.orderNumber))));
            JsonObject cell = Json.obj("id", "item_" + o.orderNumber, "tag", "item", "type", "dinamicx",
                    "fields", fields);
            JsonObject entry = Json.obj("cellType", "sub", "cellData", Json.arr(Collections.singletonList(cell)));
            JsonObject g = new JsonObject();
            g.add(o.orderNumber, Json.arr(Collections.singletonList(entry)));
            group.add(g);
        }
        JsonObject pageFields = Json.obj("currentPage", String.valueOf(page), "totalPage", String.valueOf(pages),
                "pageSize", String.valueOf(TAOBAO_PAGE_SIZE), "totalNumber", String.valueOf(total),
                "prefetchCount", "0", "queryForTitle", "");
        JsonObject meta = Json.obj("page", Json.obj("id", "page_" + page, "tag", "page", "type", "biz",
                "fields", pageFields), "loadTemplate", "false");
        return Json.obj("api", "mtop.order.queryboughtlist", "v", "3.0",
                "ret", Json.arr(Collections.singletonList(Json.text("SUCCESS::调用成功"))),
                "data", Json.obj("data", Json.obj("meta", meta, "group", group),
                        "endpoint", Json.obj("mode", "", "osVersion", ""), "reload", "false"));
    }
}
