package com.fenrator.unicorn.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of an item's description: a text row (txt, HTML) or an image row (imageUrl).
 * <p>
 * arrayFromData parses the whole answer of Taobao's item-description page
 * (mtop.wdetail.getItemDescx), plain or wrapped in a JSONP callback:
 * <pre>
 * {"api":"mtop.wdetail.getItemDescx","v":"4.1","ret":["SUCCESS::..."],
 *  "data":{"pages":["&lt;txt&gt;text&lt;/txt&gt;","&lt;img size=750x500&gt;https://.../a.jpg&lt;/img&gt;"],
 *          "images":["https://.../a.jpg"]}}
 * </pre>
 * Each page gives one row per &lt;txt&gt; or &lt;img&gt; element, in order; empty ones are
 * skipped, and "//host/..." image addresses get "https:". An answer without data throws (the
 * callers report a data error).
 */
public class GoodsDescBean {

    private static final Pattern ELEMENT = Pattern.compile("<(txt|img)\\b[^>]*>(.*?)</\\1>", Pattern.DOTALL);

    private String txt;
    private String imageUrl;

    public static List<GoodsDescBean> arrayFromData(String str) {

        String json = str.substring(str.indexOf('{'), str.lastIndexOf('}') + 1);
        JsonObject data = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data");

        List<GoodsDescBean> list = new ArrayList<>();
        JsonArray pages = data.getAsJsonArray("pages");
        if (pages != null) {
            for (JsonElement page : pages) {
                Matcher matcher = ELEMENT.matcher(page.getAsString());
                while (matcher.find()) {
                    String value = matcher.group(2).trim();
                    if (value.isEmpty()) {
                        continue;
                    }
                    GoodsDescBean bean = new GoodsDescBean();
                    if ("txt".equals(matcher.group(1))) {
                        bean.txt = value;
                    } else {
                        bean.imageUrl = fullUrl(value);
                    }
                    list.add(bean);
                }
            }
        }
        return list;
    }

    private static String fullUrl(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }

    /**
     * The row's HTML text; null for an image row.
     */
    public String getTxt() {
        return txt;
    }

    /**
     * The row's image address; null for a text row.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
