// The stand-in of the app's server (tests only): JSON helpers that send text as JSON strings.
package com.fenrator.unicorn.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Building answers. The app parses D as a plain Object, so numbers come back as 3.0: send everything the app reads as
 * text (ids, phones, codes, amounts shown with %s) through {@link #text}, numbers only where it reads int or double.
 */
public final class Json {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** A new object from key/value pairs; a String, Number, Boolean or JsonElement value (null gives ""). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), value(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** Text as a JSON string; a number is written without a needless ".0" (3.0 → "3", 2.5 → "2.5"). */
    public static JsonPrimitive text(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        }
        if (v instanceof Number) {
            return new JsonPrimitive(plain(((Number) v).doubleValue()));
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A money amount as text with two decimals ("12.50"). */
    public static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** A number as the shortest text: 3.0 → "3", 2.5 → "2.5". */
    public static String plain(double v) {
        if (v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15) {
            return String.valueOf((long) v);
        }
        return String.valueOf(v);
    }

    static JsonElement value(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
