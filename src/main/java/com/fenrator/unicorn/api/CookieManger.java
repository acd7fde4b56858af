/*
 * OkHttp cookie jar that keeps cookies in memory per request host and mirrors the persistent ones
 * into SharedPreferences. The constructor rebuilds the in-memory map from the saved entries.
 * saveFromResponse merges new cookies and writes the host back. loadForRequest drops expired
 * cookies and returns those that match the URL. Both are synchronized on the jar because OkHttp
 * may call them from several threads.
 */
package com.fenrator.unicorn.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps cookies across app restarts (in SharedPreferences, one entry per host).
 * A new cookie replaces the stored one of the same name, domain and path; expired cookies are dropped.
 */
public class CookieManger implements CookieJar {

    private static final String PREF_NAME = "cookie_prefs";

    private final SharedPreferences prefs;
    private final Map<String, List<Cookie>> store = new HashMap<>();

    public CookieManger(Context context) {
        // The application context is used so the jar does not hold on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only string sets are jar entries; any other value in the file is skipped.
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            String host = entry.getKey();
            // Cookie.parse needs a URL to check the domain against, so one is rebuilt from the
            // saved host; a host that does not form a valid URL is skipped.
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            if (url == null) {
                continue;
            }
            List<Cookie> cookies = new ArrayList<>();
            for (Object line : (Set<?>) entry.getValue()) {
                // Each saved line is in the Set-Cookie form that Cookie.toString writes; parse
                // returns null for a line it rejects, and that cookie is dropped.
                Cookie cookie = Cookie.parse(url, String.valueOf(line));
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            store.put(host, cookies);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        List<Cookie> kept = store.get(host);
        if (kept == null) {
            kept = new ArrayList<>();
            store.put(host, kept);
        }
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = kept.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // Same name, domain and path means the same cookie, so the old copy goes before
                // the new one is added.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            kept.add(cookie);
        }
        // A cookie that arrives already expired is removed at once, which is how a server deletes
        // a cookie.
        removeExpired(kept);
        persist(host, kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> kept = store.get(url.host());
        if (kept == null) {
            return result;
        }
        // The saved set is rewritten only when something expired, so most loads do not write to
        // disk.
        if (removeExpired(kept)) {
            persist(url.host(), kept);
        }
        for (Cookie cookie : kept) {
            // matches checks domain, path and the secure flag against this URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static boolean removeExpired(List<Cookie> cookies) {
        boolean removed = false;
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (it.next().expiresAt() < now) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void persist(String host, List<Cookie> cookies) {
        Set<String> lines = new HashSet<>();
        for (Cookie cookie : cookies) {
            // Session cookies (no expiry) stay in memory only and are gone after a restart.
            if (cookie.persistent()) {
                lines.add(cookie.toString());
            }
        }
        // apply writes asynchronously; the set replaces the host's whole saved entry.
        prefs.edit().putStringSet(host, lines).apply();
    }
}
