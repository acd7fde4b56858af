// The stand-in of the app's server (tests only): the table of commands per endpoint.
package com.fenrator.unicorn.standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Commands per endpoint ("BaseAPI", "AppApi", "BackApi", "CollectApi"); endpoint names match case-insensitively. */
public final class Router {
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Command> paths = new HashMap<>();

    Router() {
    }

    public synchronized void on(String endpoint, String c, Command command) {
        commands.put(key(endpoint, c), command);
    }

    synchronized Command find(String endpoint, String c) {
        return commands.get(key(endpoint, c));
    }

    /** A raw handler for a path outside the four endpoints (a GET page such as the Taobao description); a path
     * matches when it starts with the given one, the longest given one winning. The handler reads the query
     * (Call.query) and cookies (Call.cookie); its Reply may add headers (Reply.header, cookie). */
    public synchronized void onPath(String path, Command command) {
        paths.put(path, command);
    }

    synchronized Command findPath(String path) {
        String best = null;
        for (String p : paths.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : paths.get(best);
    }

    private static String key(String endpoint, String c) {
        return endpoint.toLowerCase(Locale.ROOT) + "/" + c;
    }
}
