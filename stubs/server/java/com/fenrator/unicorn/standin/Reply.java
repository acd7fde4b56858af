// The stand-in of the app's server (tests only): one answer {"S","M","D","H"}.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** An answer of the server: S (> 0 is success), M (message), D (data), H (has data). */
public final class Reply {
    final int s;
    final String m;
    final JsonElement d;
    /** Set for a non-JSON answer (the QR image). */
    byte[] body;
    String contentType;
    int status = 200;
    /** Response headers to add, name and value in turn (Set-Cookie may come more than once). */
    final List<String[]> headers = new ArrayList<>();

    private Reply(int s, String m, JsonElement d) {
        this.s = s;
        this.m = m;
        this.d = d == null ? JsonNull.INSTANCE : d;
    }

    /** S = 1, D = d as JSON, H = d is non-empty. */
    public static Reply ok(JsonElement d) {
        return new Reply(1, "成功", d);
    }

    public static Reply ok(String msg, JsonElement d) {
        return new Reply(1, msg, d);
    }

    /** A failure: s <= 0 (the app shows M for negative codes; S = 0 makes ResultJson say "系统异常"). */
    public static Reply fail(int s, String msg) {
        if (s > 0) {
            throw new IllegalArgumentException("a failure needs S <= 0");
        }
        return new Reply(s, msg, JsonNull.INSTANCE);
    }

    /** A raw answer (for the GET endpoints: images, pages). */
    public static Reply raw(String contentType, byte[] body) {
        Reply r = new Reply(1, "", JsonNull.INSTANCE);
        r.contentType = contentType;
        r.body = body;
        return r;
    }

    /** A raw answer with an HTTP status (a missing image: 404). */
    public static Reply raw(int status, String contentType, byte[] body) {
        Reply r = raw(contentType, body);
        r.status = status;
        return r;
    }

    /** Adds a response header (any reply); returns this. */
    public Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** Sets a cookie for the whole host (Set-Cookie: name=value; Path=/); returns this. */
    public Reply cookie(String name, String value) {
        return header("Set-Cookie", name + "=" + value + "; Path=/");
    }

    static boolean nonEmpty(JsonElement d) {
        if (d == null || d.isJsonNull()) {
            return false;
        }
        if (d instanceof JsonArray) {
            return ((JsonArray) d).size() > 0;
        }
        if (d instanceof JsonObject) {
            return ((JsonObject) d).size() > 0;
        }
        return !d.getAsString().isEmpty();
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("S", s);
        o.addProperty("M", m);
        o.add("D", d);
        o.addProperty("H", nonEmpty(d));
        return Json.GSON.toJson(o);
    }
}
