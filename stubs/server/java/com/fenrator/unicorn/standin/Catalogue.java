// The stand-in of the app's server (tests only): the coupon catalogue, seeded from stubs/server/data/coupons.json.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The coupons with every key CouponBean reads (text as JSON strings; sales, price, amount, discount as numbers), plus
 * the stand-in's own keys starting with "_" (_pack, _tags, _popularity) that {@link #forApp} leaves out.
 */
public final class Catalogue {
    private static List<JsonObject> coupons;
    private static JsonArray packs;

    private Catalogue() {
    }

    private static synchronized void load() {
        if (coupons != null) {
            return;
        }
        JsonObject seed = StandIn.data("coupons.json").getAsJsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            list.add(e.getAsJsonObject());
        }
        coupons = Collections.unmodifiableList(list);
        packs = seed.getAsJsonArray("packs");
    }

    /** Every coupon, in catalogue order (the stand-in's own keys included: use forApp before sending one). */
    public static List<JsonObject> all() {
        load();
        return coupons;
    }

    /** The category packs: [{pack, name, childList}]. */
    public static JsonArray packs() {
        load();
        return packs.deepCopy();
    }

    /** The coupon with that record id ("coupon" key) or item id ("id" key), or null. */
    public static JsonObject find(String couponOrId) {
        for (JsonObject c : all()) {
            if (c.get("coupon").getAsString().equals(couponOrId) || c.get("id").getAsString().equals(couponOrId)) {
                return c;
            }
        }
        return null;
    }

    /** The display name of a category pack ("women" → "女装"), or "". */
    public static String packName(String pack) {
        load();
        for (JsonElement p : packs) {
            if (p.getAsJsonObject().get("pack").getAsString().equals(pack)) {
                return p.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** A copy as the app gets it: without the "_" keys, "{base}" expanded to the stand-in's URL. */
    public static JsonObject forApp(JsonObject coupon) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : coupon.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                o.addProperty(e.getKey(), StandIn.url(v.getAsString()));
            } else {
                o.add(e.getKey(), v.deepCopy());
            }
        }
        return o;
    }

    /** Whether the coupon is in group g: its category (_pack) or one of its channels and special packs (_tags). */
    public static boolean inGroup(JsonObject coupon, String g) {
        if (g.equals(coupon.get("_pack").getAsString())) {
            return true;
        }
        for (JsonElement t : coupon.getAsJsonArray("_tags")) {
            if (g.equals(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The coupons matching a search: keyword (in name or shop, case-insensitive, or the name of its category such as
     * "女装"; "" for all), pack and channel (groups, "" for all), origin ("" for all; "TaoBao" keeps Tmall's too, as
     * Tmall is Taobao's mall); sorted by sort ("0" catalogue order, "1" price after coupon, "3" sales, "4"
     * popularity) in direction sortDirect ("0" descending, "1" ascending; "0" keeps catalogue order for sort "0").
     */
    public static List<JsonObject> search(String keyword, String pack, String channel, String origin, String sort,
                                          String sortDirect) {
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all()) {
            if (!kw.isEmpty() && !c.get("name").getAsString().toLowerCase(Locale.ROOT).contains(kw)
                    && !c.get("shop").getAsString().toLowerCase(Locale.ROOT).contains(kw)
                    && !packName(c.get("_pack").getAsString()).equals(kw)) {
                continue;
            }
            if (!pack.isEmpty() && !inGroup(c, pack)) {
                continue;
            }
            if (!channel.isEmpty() && !inGroup(c, channel)) {
                continue;
            }
            String from = c.get("origin").getAsString();
            if (!origin.isEmpty() && !origin.equalsIgnoreCase(from)
                    && !("TaoBao".equalsIgnoreCase(origin) && "Tmall".equals(from))) {
                continue;
            }
            out.add(c);
        }
        Comparator<JsonObject> by;
        switch (sort) {
            case "1":
                by = Comparator.comparingDouble(c -> Double.parseDouble(c.get("preprice").getAsString()));
                break;
            case "3":
                by = Comparator.comparingInt(c -> c.get("sales").getAsInt());
                break;
            case "4":
                by = Comparator.comparingInt(c -> c.get("_popularity").getAsInt());
                break;
            default:
                return "1".equals(sortDirect) ? reversed(out) : out;
        }
        out.sort("1".equals(sortDirect) ? by : by.reversed());
        return out;
    }

    private static List<JsonObject> reversed(List<JsonObject> list) {
        List<JsonObject> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }
}
