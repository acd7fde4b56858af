// The stand-in of the app's server (tests only): the coupon area's commands (search on the three stores, images,
// tokens, collections and history, affiliate links, the share poster) and the pages they point at (the item page,
// the poster images, Taobao's item-description page).
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The coupon area, on the catalogue ({@link Catalogue}):
 * <ul>
 * <li>searches: SearchAlimama (the 9.9 list, or a keyword), SearchAlimama3 (Taobao and Tmall: keyword, price range,
 * coupon only, sort), CouponSearch_PDD_API, CouponSearch_JDCOM; paged, filtered and sorted from the catalogue. The
 * Alimama answers carry no record id and no token (the app asks for a token with Tpwd*), as the real ones;</li>
 * <li>GetProductImgList (an item's images), Tpwd / Tpwd2 / Tpwd3 (a token per link, the same link keeping its
 * token);</li>
 * <li>SetCollect2 (the member's records: type 2 history, 3 collection, 4 share, which answers the member's share link
 * of the item; MainCommands' SetCollect of a catalogue coupon records it here too), SetCollect3 (a guest's click, counted per item), CollectList on CollectApi (a type's records, newest
 * first, paged);</li>
 * <li>CreateShotLink_PDD and CreateLinkBySubUnionId_JDCOM (the member's links to the item page), ShareQRCodeItem (a
 * poster PNG of the picked picture with a QR code of the share link, answered by its URL);</li>
 * <li>GET /item (the page every link opens), /poster/N.png, and Taobao's item-description path
 * /cache/mtop.wdetail.getItemDescx/ (JSONP, text and image rows; the app's Api.GOODS_DESC_URL points here through
 * the System property "unicorn.goodsdesc").</li>
 * </ul>
 */
public final class CouponCommands {
    /** The path of Taobao's item-description page. */
    public static final String GOODS_DESC_PATH = "/cache/mtop.wdetail.getItemDescx/";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String TOKEN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    /** The member's records per uid and type ("2", "3", "4"), newest first, one per item. */
    private static final Map<String, Map<String, LinkedList<JsonObject>>> RECORDS = new HashMap<>();
    /** The token of each link, and what each token stands for. */
    private static final Map<String, String> TOKEN_OF_LINK = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();
    /** Guests' clicks per item id (SetCollect3). */
    private static final Map<String, Integer> CLICKS = new ConcurrentHashMap<>();
    /** The posters built, by number: the request's d and the PNG. */
    private static final List<JsonObject> POSTER_REQUESTS = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final List<byte[]> POSTERS = Collections.synchronizedList(new ArrayList<byte[]>());

    private CouponCommands() {
    }

    public static void register(Router r) {
        r.on("AppApi", "GetProductImgList", CouponCommands::productImages);
        r.on("AppApi", "Tpwd", CouponCommands::tpwd);
        r.on("AppApi", "Tpwd2", CouponCommands::tpwd2);
        r.on("AppApi", "Tpwd3", CouponCommands::tpwd3);
        r.on("AppApi", "SetCollect2", CouponCommands::setCollect2);
        r.on("AppApi", "SetCollect3", CouponCommands::setCollect3);
        r.on("CollectApi", "CollectList", CouponCommands::collectList);
        r.on("AppApi", "SearchAlimama", CouponCommands::searchAlimama);
        r.on("AppApi", "SearchAlimama3", CouponCommands::searchAlimama3);
        r.on("AppApi", "CouponSearch_PDD_API", CouponCommands::searchPdd);
        r.on("AppApi", "CouponSearch_JDCOM", CouponCommands::searchJd);
        r.on("AppApi", "CreateShotLink_PDD", CouponCommands::pddLink);
        r.on("AppApi", "CreateLinkBySubUnionId_JDCOM", CouponCommands::jdLink);
        r.on("AppApi", "ShareQRCodeItem", CouponCommands::sharePoster);
        r.onPath("/item", CouponCommands::itemPage);
        r.onPath("/poster/", CouponCommands::posterImage);
        r.onPath(GOODS_DESC_PATH, CouponCommands::goodsDesc);
        // SetCollect (MainCommands, registered before this) records a catalogue coupon by its id: its history and
        // collections are the member's records too, which CollectList lists.
        final Command setCollect = r.find("AppApi", "SetCollect");
        if (setCollect != null) {
            r.on("AppApi", "SetCollect", call -> {
                Reply reply = setCollect.handle(call);
                JsonObject c = Catalogue.find(call.str("coupon"));
                String type = call.str("type");
                if (reply.s > 0 && c != null && ("2".equals(type) || "3".equals(type))) {
                    record(call.account(), type, Catalogue.forApp(c));
                }
                return reply;
            });
        }
    }

    // ---- for the other areas and for tests ----

    /**
     * Records an item (CouponBean keys) for the member under type "2" (history), "3" (collection) or "4" (share),
     * newest first; an item already there moves to the front. SetCollect (wrapped in register) records through this too.
     */
    public static void record(Account a, String type, JsonObject bean) {
        synchronized (RECORDS) {
            LinkedList<JsonObject> list = RECORDS.computeIfAbsent(a.uid, k -> new HashMap<>())
                    .computeIfAbsent(type, k -> new LinkedList<>());
            String id = bean.get("id").getAsString();
            list.removeIf(o -> id.equals(o.get("id").getAsString()));
            list.addFirst(bean.deepCopy());
        }
    }

    /** The member's records of a type, newest first (copies). */
    public static List<JsonObject> records(String uid, String type) {
        synchronized (RECORDS) {
            List<JsonObject> out = new ArrayList<>();
            Map<String, LinkedList<JsonObject>> byType = RECORDS.get(uid);
            if (byType != null && byType.get(type) != null) {
                for (JsonObject o : byType.get(type)) {
                    out.add(o.deepCopy());
                }
            }
            return out;
        }
    }

    /** What a token stands for ({"link", "name", "picture"}), or null for a token never issued. */
    public static JsonObject token(String token) {
        return TOKENS.get(token);
    }

    /** The d of the posters built so far, oldest first. */
    public static List<JsonObject> posters() {
        synchronized (POSTER_REQUESTS) {
            return new ArrayList<>(POSTER_REQUESTS);
        }
    }

    /** The member's share link of an item: the item page with the member's invitation code. */
    public static String shareLink(String itemId, String uid, String from) {
        return StandIn.url("{base}item?id=" + itemId + "&invitation=" + uid + "&from=" + from);
    }

    // ---- images and tokens ----

    /** The item's images: its picture and two more views of it. */
    private static Reply productImages(Call call) {
        JsonObject c = byItemId(call.str("productId"));
        if (c == null) {
            return Reply.fail(-1, "没有找到该商品的图片");
        }
        JsonArray images = new JsonArray();
        String picture = StandIn.url(c.get("pictureurl").getAsString());
        images.add(picture);
        images.add(picture.replace(".png", "-2.png"));
        images.add(picture.replace(".png", "-3.png"));
        return Reply.ok(images);
    }

    /** Tpwd: the token of a coupon link; D is the token itself. */
    private static Reply tpwd(Call call) {
        String link = call.str("couponurl");
        if (link.isEmpty()) {
            return Reply.fail(-1, "缺少优惠券链接");
        }
        return Reply.ok(new JsonPrimitive(tokenFor(link, call.str("couponname"), call.str("pictureurl"))));
    }

    /** Tpwd2: the token of an item without a coupon (its item page); D is {"token"}. */
    private static Reply tpwd2(Call call) {
        JsonObject c = byItemId(call.str("id"));
        if (c == null) {
            return Reply.fail(-1, "商品不存在");
        }
        String link = c.get("detailurl").getAsString();
        return Reply.ok(Json.obj("token", tokenFor(link, call.str("couponname"), call.str("pictureurl"))));
    }

    /** Tpwd3: the token of an item's coupon link (or of its coupon id); D is {"pwd"}. */
    private static Reply tpwd3(Call call) {
        String link = call.str("couponurl");
        if (link.isEmpty() && !call.str("couponid").isEmpty() && !call.str("itemid").isEmpty()) {
            link = "https://uland.taobao.com/coupon/edetail?activityId=" + call.str("couponid")
                    + "&itemId=" + call.str("itemid");
        }
        if (link.isEmpty()) {
            return Reply.fail(-1, "缺少优惠券链接");
        }
        return Reply.ok(Json.obj("pwd", tokenFor(link, call.str("couponname"), call.str("pictureurl"))));
    }

    /** The link's token ("￥" + 11 characters + "￥"): made at random the first time, the same afterwards. */
    private static String tokenFor(String link, String name, String picture) {
        return TOKEN_OF_LINK.computeIfAbsent(link, l -> {
            StringBuilder sb = new StringBuilder("￥");
            for (int i = 0; i < 11; i++) {
                sb.append(TOKEN_CHARS.charAt(RANDOM.nextInt(TOKEN_CHARS.length())));
            }
            String token = sb.append('￥').toString();
            TOKENS.put(token, Json.obj("link", l, "name", name, "picture", picture));
            return token;
        });
    }

    // ---- records ----

    /** SetCollect2: records the item sent for the member; type 4 (share) answers the member's share link. */
    private static Reply setCollect2(Call call) {
        Account a = call.account();
        String type = call.str("type");
        if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
            return Reply.fail(-1, "记录类型错误");
        }
        if (call.str("id").isEmpty() || call.str("name").isEmpty()) {
            return Reply.fail(-1, "商品信息不完整");
        }
        JsonObject bean = beanOf(call);
        record(a, type, bean);
        switch (type) {
            case "2":
                return Reply.ok("已记录", new JsonPrimitive(bean.get("id").getAsString()));
            case "3":
                return Reply.ok("收藏成功", new JsonPrimitive(bean.get("id").getAsString()));
            default:
                String from = "PDD".equalsIgnoreCase(call.str("origin")) ? "pdd" : "tb";
                return Reply.ok(new JsonPrimitive(shareLink(call.str("id"), a.uid, from)));
        }
    }

    /** SetCollect3: a guest's click on an item, counted per item. */
    private static Reply setCollect3(Call call) {
        if (call.str("id").isEmpty() || call.str("name").isEmpty()) {
            return Reply.fail(-1, "商品信息不完整");
        }
        int n = CLICKS.merge(call.str("id"), 1, Integer::sum);
        return Reply.ok(new JsonPrimitive(String.valueOf(n)));
    }

    /** The item sent by a SetCollect2, in CouponBean's keys (couponType is the bean's type). */
    private static JsonObject beanOf(Call call) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "origin", "couponurl", "pictureurl", "shop", "id", "detailurl",
                "validstart", "validend", "commissionrate", "seller", "shelfdtt", "coupontoken"}) {
            o.addProperty(k, call.str(k));
        }
        o.addProperty("type", call.str("couponType"));
        o.addProperty("sales", call.num("sales", 0));
        for (String k : new String[]{"price", "amount", "discount"}) {
            o.addProperty(k, number(call.str(k)));
        }
        // an item of the catalogue keeps its record id and its price after the coupon
        JsonObject c = byItemId(call.str("id"));
        if (c != null) {
            o.addProperty("coupon", c.get("coupon").getAsString());
            o.addProperty("preprice", c.get("preprice").getAsString());
        }
        return o;
    }

    /** CollectList: a type's records of the member, newest first, as a DataJson page. */
    private static Reply collectList(Call call) {
        Account a = call.account();
        List<JsonObject> rows = records(a.uid, call.str("type"));
        return Reply.ok(Paging.page(rows, call.num("currentPage", 1), call.num("pageSize", 10)));
    }

    // ---- searches ----

    /** SearchAlimama: Taobao and Tmall items with a coupon; without key, the 9.9 list. An array per page. */
    private static Reply searchAlimama(Call call) {
        String key = call.str("key").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Catalogue.search(key, key.isEmpty() ? "nine" : "", "", "TaoBao", "0", "0")) {
            if (c.get("amount").getAsDouble() > 0) {
                rows.add(c);
            }
        }
        return Reply.ok(alimamaPage(rows, call.num("toPage", 1), call.num("perPageSize", 10)));
    }

    /**
     * SearchAlimama3: Taobao and Tmall items by keyword, within start_price..end_price (the price before the
     * coupon), with a coupon only when has_coupon, sorted by sort ("tk_total_commi", "total_sales", "price",
     * "tk_total_sales", each "_des" or "_asc"). An array per page (empty past the end).
     */
    private static Reply searchAlimama3(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        boolean hasCoupon = "true".equals(call.str("has_coupon"));
        for (JsonObject c : Catalogue.search(call.str("key"), "", "", "TaoBao", "0", "0")) {
            if (inRange(c, call.str("start_price"), call.str("end_price"))
                    && (!hasCoupon || c.get("amount").getAsDouble() > 0)) {
                rows.add(c);
            }
        }
        String sort = call.str("sort");
        Comparator<JsonObject> by = null;
        if (sort.startsWith("tk_total_commi")) {
            by = Comparator.comparingDouble(c -> c.get("price").getAsDouble()
                    * Double.parseDouble(c.get("commissionrate").getAsString()));
        } else if (sort.startsWith("total_sales")) {
            by = Comparator.comparingInt(c -> c.get("sales").getAsInt());
        } else if (sort.startsWith("price")) {
            by = Comparator.comparingDouble(c -> c.get("price").getAsDouble());
        } else if (sort.startsWith("tk_total_sales")) {
            by = Comparator.comparingInt(c -> c.get("_popularity").getAsInt());
        }
        if (by != null) {
            rows.sort(sort.endsWith("_asc") ? by : by.reversed());
        }
        return Reply.ok(alimamaPage(rows, call.num("toPage", 1), call.num("perPageSize", 20)));
    }

    /** A page of Alimama rows: no record id, no token; the share link is the coupon link (or the item page). */
    private static JsonArray alimamaPage(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (JsonElement c : Paging.page(rows, page, size).getAsJsonArray("data")) {
            JsonObject o = Catalogue.forApp(c.getAsJsonObject());
            o.remove("coupon");
            o.remove("coupontoken");
            o.addProperty("shareurl", o.get("amount").getAsDouble() > 0
                    ? o.get("couponurl").getAsString() : o.get("detailurl").getAsString());
            out.add(o);
        }
        return out;
    }

    /**
     * CouponSearch_PDD_API: PDD items by keyword, with a coupon only when with_coupon, within range_from..range_to;
     * sort 3/4 sales, 5/6 price (descending/ascending), else catalogue order. The rows as the PDD API sends them
     * (smallImages for the picture). An empty page fails with a message: the app reads rows only when H is true.
     */
    private static Reply searchPdd(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        boolean withCoupon = "true".equals(call.str("with_coupon"));
        for (JsonObject c : Catalogue.search(call.str("keyword"), "", "", "PDD", "0", "0")) {
            if (inRange(c, call.str("range_from"), call.str("range_to"))
                    && (!withCoupon || c.get("amount").getAsDouble() > 0)) {
                rows.add(c);
            }
        }
        switch (call.num("sort", 0)) {
            case 3:
                rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("sales").getAsInt()).reversed());
                break;
            case 4:
                rows.sort(Comparator.comparingInt(c -> c.get("sales").getAsInt()));
                break;
            case 5:
                rows.sort(Comparator.comparingDouble((JsonObject c) -> c.get("price").getAsDouble()).reversed());
                break;
            case 6:
                rows.sort(Comparator.comparingDouble(c -> c.get("price").getAsDouble()));
                break;
            default:
                break;
        }
        int page = call.num("currentPage", 1);
        JsonArray out = new JsonArray();
        for (JsonElement c : Paging.page(rows, page, call.num("pageSize", 20)).getAsJsonArray("data")) {
            JsonObject o = Catalogue.forApp(c.getAsJsonObject());
            o.addProperty("smallImages", o.get("pictureurl").getAsString());
            out.add(o);
        }
        if (out.size() == 0) {
            return Reply.ok(page <= 1 ? "没有找到相关商品" : "已经到底了！", out);
        }
        return Reply.ok(out);
    }

    /**
     * CouponSearch_JDCOM: JD items by keyword within priceFrom..priceTo; sort 1/2 sales, 3/4 price
     * (descending/ascending), else catalogue order. D is {"data": rows, "total", "page_index"}.
     */
    private static Reply searchJd(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Catalogue.search(call.str("keyword"), "", "", "JDCOM", "0", "0")) {
            if (inRange(c, call.str("priceFrom"), call.str("priceTo"))) {
                rows.add(c);
            }
        }
        switch (call.num("sort", 0)) {
            case 1:
                rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("sales").getAsInt()).reversed());
                break;
            case 2:
                rows.sort(Comparator.comparingInt(c -> c.get("sales").getAsInt()));
                break;
            case 3:
                rows.sort(Comparator.comparingDouble((JsonObject c) -> c.get("price").getAsDouble()).reversed());
                break;
            case 4:
                rows.sort(Comparator.comparingDouble(c -> c.get("price").getAsDouble()));
                break;
            default:
                break;
        }
        int page = call.num("page_index", 1);
        JsonArray data = new JsonArray();
        for (JsonElement c : Paging.page(rows, page, call.num("page_size", 20)).getAsJsonArray("data")) {
            data.add(Catalogue.forApp(c.getAsJsonObject()));
        }
        return Reply.ok(Json.obj("data", data, "total", rows.size(), "page_index", page));
    }

    // ---- links and the poster ----

    /** CreateShotLink_PDD: the member's links to a PDD item: {url, pddShortUrl, wechatUrl}. */
    private static Reply pddLink(Call call) {
        Account a = call.account();
        JsonObject c = byItemId(call.str("productId"));
        if (c == null) {
            return Reply.fail(-1, "商品不存在");
        }
        String id = c.get("id").getAsString();
        return Reply.ok(Json.obj("url", shareLink(id, a.uid, "pdd"),
                "pddShortUrl", shareLink(id, a.uid, "pdd-app"),
                "wechatUrl", shareLink(id, a.uid, "pdd-wechat")));
    }

    /**
     * CreateLinkBySubUnionId_JDCOM: the member's union link to a JD item's coupon (D, a string); "" when the item
     * has no coupon (the app then opens the item page).
     */
    private static Reply jdLink(Call call) {
        Account a = call.account();
        JsonObject c = byItemId(call.str("skuId"));
        if (c == null) {
            return Reply.fail(-1, "商品不存在");
        }
        if (c.get("amount").getAsDouble() <= 0) {
            return Reply.ok("该商品没有优惠券", new JsonPrimitive(""));
        }
        return Reply.ok(new JsonPrimitive(shareLink(c.get("id").getAsString(), a.uid, "jd")));
    }

    /** ShareQRCodeItem: builds the poster (the picture, a price band, a QR code of qrcodeurl); D is its URL. */
    private static Reply sharePoster(Call call) {
        String link = call.str("qrcodeurl");
        if (link.isEmpty()) {
            return Reply.fail(-1, "缺少分享链接");
        }
        byte[] png = poster(call.str("pictureurl"), link);
        int n;
        synchronized (POSTER_REQUESTS) {
            POSTER_REQUESTS.add(call.d.deepCopy());
            POSTERS.add(png);
            n = POSTERS.size();
        }
        return Reply.ok(new JsonPrimitive(StandIn.url("{base}poster/" + n + ".png")));
    }

    private static Reply posterImage(Call call) {
        Matcher m = Pattern.compile("poster/(\\d+)\\.png").matcher(call.endpoint);
        int n = m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (n < 1 || n > POSTERS.size()) {
            return Reply.raw("text/plain; charset=utf-8", "no such poster".getBytes(StandardCharsets.UTF_8));
        }
        return Reply.raw("image/png", POSTERS.get(n - 1));
    }

    /**
     * A 360×540 poster: the picture (the stand-in's placeholder colour of that image, grey for an outside one), a
     * band in the app's colour, and the QR code of the link at the bottom right.
     */
    static byte[] poster(String picture, String link) {
        int w = 360, h = 540;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xffffff);
        String base = StandIn.url("{base}");
        int rgb = 0xcccccc;
        if (!base.isEmpty() && picture.startsWith(base)) {
            // the colour Images.placeholder gives the same image
            rgb = 0x808080 | (picture.substring(base.length()).hashCode() & 0x7f7f7f);
        }
        fill(px, w, 20, 20, 340, 340, rgb);
        fill(px, w, 20, 352, 340, 372, 0xff4081);
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix qr = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 150, 150, hints);
            int x0 = w - 20 - qr.getWidth(), y0 = h - 10 - qr.getHeight();
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    px[(y0 + y) * w + x0 + x] = qr.get(x, y) ? 0x000000 : 0xffffff;
                }
            }
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        return Images.png(w, h, px);
    }

    private static void fill(int[] px, int w, int x0, int y0, int x1, int y1, int rgb) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                px[y * w + x] = rgb;
            }
        }
    }

    // ---- pages ----

    /** GET /item?id=..&invitation=..&from=..: the item page every link opens. */
    private static Reply itemPage(Call call) {
        JsonObject c = byItemId(call.query.getOrDefault("id", ""));
        String body;
        if (c == null) {
            body = "<h3>商品不存在</h3>";
        } else {
            Account a = call.state().byUid(call.query.getOrDefault("invitation", ""));
            body = "<h3>" + escape(c.get("name").getAsString()) + "</h3>"
                    + "<p>" + escape(c.get("shop").getAsString()) + "</p>"
                    + "<p>原价 ￥" + Json.plain(c.get("price").getAsDouble())
                    + "，券后 ￥" + escape(c.get("preprice").getAsString()) + "</p>"
                    + (a == null ? "" : "<p>" + escape(a.nick) + " 为您推荐</p>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + (c == null ? "商品" : escape(c.get("name").getAsString())) + "</title></head><body>" + body
                + "</body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET /cache/mtop.wdetail.getItemDescx/4.1/?data={item_num_id:ID}&callback=CB: the item's description as
     * Taobao answers it, wrapped in the callback: data.pages holds text rows (&lt;txt&gt;) and image rows
     * (&lt;img&gt;), data.images the images.
     */
    private static Reply goodsDesc(Call call) {
        Matcher m = Pattern.compile("item_num_id\\s*:\\s*\"?(\\w+)").matcher(call.query.getOrDefault("data", ""));
        JsonObject c = m.find() ? byItemId(m.group(1)) : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("api", "mtop.wdetail.getItemDescx");
        answer.addProperty("v", "4.1");
        JsonArray ret = new JsonArray();
        if (c == null) {
            ret.add("FAIL_BIZ_ITEM_NOT_FOUND::宝贝不存在");
            answer.add("ret", ret);
            answer.add("data", new JsonObject());
        } else {
            ret.add("SUCCESS::接口调用成功");
            answer.add("ret", ret);
            String picture = StandIn.url(c.get("pictureurl").getAsString());
            JsonArray pages = new JsonArray();
            JsonArray images = new JsonArray();
            pages.add("<txt>" + escape(c.get("name").getAsString()) + "</txt>");
            pages.add("<txt>店铺：" + escape(c.get("shop").getAsString()) + "</txt>");
            for (int i = 1; i <= 2; i++) {
                String img = picture.replace(".png", "-desc" + i + ".png");
                pages.add("<img size=750x750>" + img + "</img>");
                images.add(img);
            }
            pages.add("<txt>优惠券有效期：" + escape(c.get("validstart").getAsString()) + " 至 "
                    + escape(c.get("validend").getAsString()) + "</txt>");
            answer.add("data", Json.obj("pages", pages, "images", images));
        }
        String json = Json.GSON.toJson(answer);
        String callback = call.query.getOrDefault("callback", "");
        String body = callback.matches("[\\w.$]+") ? callback + "(" + json + ")" : json;
        return Reply.raw("application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static JsonObject byItemId(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonObject c : Catalogue.all()) {
            if (id.equals(c.get("id").getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** Whether the price before the coupon lies in from..to (an empty or 0 bound is open). */
    private static boolean inRange(JsonObject c, String from, String to) {
        double price = c.get("price").getAsDouble();
        double lo = number(from), hi = number(to);
        return (lo <= 0 || price >= lo) && (hi <= 0 || price <= hi);
    }

    private static double number(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
