// The stand-in of the app's server (tests only): one request as a command sees it.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One request: endpoint, c (command), t (the app flag "hiq178" or a session), d (JSON) and multipart parts. */
public final class Call {
    public final String endpoint, c, t;
    /** The d object; {} when no d was sent or d was not a JSON object. */
    public final JsonObject d;
    /** d as sent ("" when absent): the GET AppApi?c=ShareQRCode sends a bare uid. */
    public final String dText;
    /** The query parameters of a GET (the path's own, for the raw handlers). */
    public final Map<String, String> query;
    private final Map<String, byte[]> parts;
    /** The request headers, names matched case-insensitively. */
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final State state;

    Call(State state, String endpoint, String c, String t, String dText, Map<String, byte[]> parts,
         Map<String, String> query, Map<String, List<String>> headers) {
        this.state = state;
        this.endpoint = endpoint;
        this.c = c == null ? "" : c;
        this.t = t == null ? "" : t;
        this.dText = dText == null ? "" : dText;
        this.d = parseObject(this.dText);
        this.parts = parts == null ? Collections.<String, byte[]>emptyMap() : parts;
        this.query = query == null ? Collections.<String, String>emptyMap() : query;
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not JSON: keep it in dText
        }
        return new JsonObject();
    }

    /** d's value as text: "" when absent or null; a number without a needless ".0" (3.0 → "3"). */
    public String str(String key) {
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isNumber()) {
                return Json.plain(e.getAsDouble());
            }
            return e.getAsString();
        }
        return e.toString();
    }

    /** d's value as an int (a number or numeric text), or dflt. */
    public int num(String key, int dflt) {
        String s = str(key).trim();
        if (s.isEmpty()) {
            return dflt;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The account of session t; throws SessionExpired (the frame answers S = -81) when t is no live session. */
    public Account account() {
        Account a = state.accountOfSession(t);
        if (a == null) {
            throw new SessionExpired();
        }
        return a;
    }

    /** A cookie the request brings (its Cookie headers), or null. */
    public String cookie(String name) {
        List<String> values = headers.get("Cookie");
        if (values != null) {
            for (String line : values) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    /** A multipart part's bytes, or null. */
    public byte[] part(String name) {
        return parts.get(name);
    }

    public State state() {
        return state;
    }

    /** Thrown by account() for an unknown or expired session. */
    public static final class SessionExpired extends RuntimeException {
        SessionExpired() {
            super("session expired");
        }
    }
}
