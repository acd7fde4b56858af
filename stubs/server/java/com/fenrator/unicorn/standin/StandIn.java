// The stand-in of the app's server (tests only): one HTTP server on 127.0.0.1 serving BaseAPI, AppApi, BackApi and
// CollectApi from the state it keeps in memory.
package com.fenrator.unicorn.standin;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's server, stood in for: start() once (a test's @BeforeClass, before the app's Api class loads) and the app
 * talks to it through the "unicorn.api" System property.
 * <p>
 * Wire format: POST form fields c, t, d (or multipart parts t, c, d, files); answer {"S","M","D","H"}. An unknown
 * command answers S = -404 naming it; an unknown or expired session answers S = -81.
 * <p>
 * Under Robolectric, start() makes Retrofit pick its Android platform, whose enqueue callbacks are posted to the main
 * looper: Retrofit 2.9.0 picks it only when the System property java.vm.name is "Dalvik" (otherwise its callbacks run on
 * OkHttp's threads and touch the views off the main thread), so start() sets java.vm.name to "Dalvik", loads
 * retrofit2.Platform, and puts the property back (OkHttp and everything else keep seeing the real JVM). Under the paused
 * looper those callbacks then wait in the main looper until the test idles it: {@link #settle()} does that.
 * <p>
 * Statics live per class loader: under Robolectric that is one server per sandbox, which is also where the app's Api
 * class lives, so both agree.
 */
public final class StandIn {
    private static String url;
    private static HttpServer server;
    private static State state;
    private static Router router;
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private StandIn() {
    }

    /** Starts the server once, sets "unicorn.api" to its URL ("http://127.0.0.1:PORT/") and returns it. */
    public static synchronized String start() {
        if (url != null) {
            System.setProperty("unicorn.api", url);
            return url;
        }
        pickRetrofitsAndroidPlatform();
        try {
            state = new State();
            router = new Router();
            StartCommands.register(router);
            MainCommands.register(router);
            CouponCommands.register(router);
            UserCommands.register(router);
            TeamCommands.register(router);
            WalletCommands.register(router);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", StandIn::serve);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread th = new Thread(r, "stand-in server");
                th.setDaemon(true);
                return th;
            });
            server.setExecutor(pool);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("unicorn.api", url);
            System.setProperty("unicorn.goodsdesc", url); // Api.GOODS_DESC_URL: CouponCommands serves the description
            System.setProperty("unicorn.taobao", url); // Api.TAOBAO_URL: WalletCommands serves the order-list pages
            System.out.println("[stand-in] the app's server stands in at " + url);
            checkTheAppFollows();
            return url;
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in could not start", e);
        }
    }

    private static boolean underRobolectric() {
        return StandIn.class.getClassLoader().getClass().getName().startsWith("org.robolectric.");
    }

    /** Loads retrofit2.Platform (in this class loader) while java.vm.name says "Dalvik", then restores the property. */
    private static void pickRetrofitsAndroidPlatform() {
        if (!underRobolectric()) {
            return;
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StandIn.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no Retrofit on the class path
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Fails loudly when the app's Api class was loaded before start() (its BASE_URL then points elsewhere for the whole
     * sandbox) or, under Robolectric, Retrofit picked its platform before start() (its callbacks would then run off the
     * main thread).
     */
    private static void checkTheAppFollows() {
        try {
            Object base = Class.forName("com.fenrator.unicorn.api.Api").getField("BASE_URL").get(null);
            if (!url.equals(base)) {
                throw new IllegalStateException("the app's Api was loaded before StandIn.start(): its BASE_URL is "
                        + base + ". Call StandIn.start() in @BeforeClass of every test class that uses the server.");
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // no Api class on this class path: nothing to check
        }
        if (!underRobolectric()) {
            return;
        }
        try {
            java.lang.reflect.Method get = Class.forName("retrofit2.Platform").getDeclaredMethod("get");
            get.setAccessible(true);
            String platform = get.invoke(null).getClass().getName();
            if (!platform.endsWith("$Android")) {
                throw new IllegalStateException("Retrofit picked its platform (" + platform + ") before "
                        + "StandIn.start(): its callbacks would run off the main thread. Call StandIn.start() in "
                        + "@BeforeClass of every test class that uses the server.");
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // another Retrofit, or not under Robolectric: nothing to check
        }
    }

    public static State state() {
        if (state == null) {
            start();
        }
        return state;
    }

    /** The latest code the SMS stand-in sent to phone, or null. */
    public static String lastSmsCode(String phone) {
        return state().lastSmsCode(phone);
    }

    /** Text with "{base}" replaced by the stand-in's URL (seed data names its own images that way); null gives "". */
    public static String url(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("{base}", url == null ? "" : url);
    }

    /** A seed data file of stubs/server/data/ (name like "accounts.json"), parsed; null when there is none. */
    public static JsonElement data(String name) {
        InputStream in = StandIn.class.getResourceAsStream("/" + name);
        if (in == null) {
            return null;
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * For tests, on the main thread, after a click that talks to the server: waits until no OkHttp call is queued or
     * running (the app's shared client counted exactly, from enqueue until its callback is in the main looper) and no
     * request is in the server, then runs the main looper's due tasks (the Retrofit callbacks, which may send more
     * requests), repeating until all is quiet twice in a row, 20 ms apart. Gives up after 30 s.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 2) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stand-in did not settle within 30 s");
            }
            if (IN_FLIGHT.get() > 0 || Calls.running()) {
                quiet = 0;
                pause(5);
                continue;
            }
            boolean hadTasks = !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (hadTasks) {
                quiet = 0;
            } else {
                quiet++;
                pause(quiet == 1 ? 20 : 0);
            }
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Whether OkHttp has a call queued or running. Exact for the app's shared client (Api.getApiService(): its
     * dispatcher counts a call from enqueue until its callback has been handed to the main looper); for any other
     * client, a thread that runs a call (inside NamedRunnable) counts.
     */
    private static final class Calls {
        static boolean running() {
            okhttp3.Dispatcher shared = sharedDispatcher();
            if (shared != null && shared.runningCallsCount() + shared.queuedCallsCount() > 0) {
                return true;
            }
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : e.getValue()) {
                    String cls = f.getClassName();
                    if (cls.equals("okhttp3.internal.NamedRunnable") || cls.startsWith("okhttp3.RealCall$AsyncCall")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The dispatcher of the client behind the app's Api.apiService (a Retrofit proxy), or null. */
        private static okhttp3.Dispatcher sharedDispatcher() {
            try {
                java.lang.reflect.Field f = Class.forName("com.fenrator.unicorn.api.Api").getDeclaredField("apiService");
                f.setAccessible(true);
                Object service = f.get(null);
                if (service == null || !java.lang.reflect.Proxy.isProxyClass(service.getClass())) {
                    return null;
                }
                Object handler = java.lang.reflect.Proxy.getInvocationHandler(service);
                for (java.lang.reflect.Field h : handler.getClass().getDeclaredFields()) {
                    if (h.getType() == retrofit2.Retrofit.class) {
                        h.setAccessible(true);
                        okhttp3.Call.Factory factory = ((retrofit2.Retrofit) h.get(handler)).callFactory();
                        return factory instanceof okhttp3.OkHttpClient ? ((okhttp3.OkHttpClient) factory).dispatcher() : null;
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // no Api class here
            }
            return null;
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            Reply reply;
            try {
                reply = dispatch(ex);
            } catch (Call.SessionExpired e) {
                reply = Reply.fail(-81, "登录已过期，请重新登录");
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail(-500, "服务器错误: " + e);
            }
            byte[] body;
            String type;
            int status = 200;
            if (reply.body != null) {
                status = reply.status;
                body = reply.body;
                type = reply.contentType;
            } else {
                body = reply.toJson().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            for (String[] h : reply.headers) {
                ex.getResponseHeaders().add(h[0], h[1]);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            IN_FLIGHT.decrementAndGet();
            ex.close();
        }
    }

    private static Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.replaceAll("^/+", "").replaceAll("/+$", "");
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> fields = new HashMap<>(query);
        Map<String, byte[]> parts = new HashMap<>();
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parts = Multipart.parse(body, type);
                for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                    if (!fields.containsKey(p.getKey()) && p.getValue().length < 65536) {
                        fields.put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
                    }
                }
            } else {
                fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
        }
        Call call = new Call(state, endpoint, fields.get("c"), fields.get("t"), fields.get("d"), parts, query,
                ex.getRequestHeaders());
        Command command = router.find(endpoint, call.c);
        if (command == null) {
            command = router.findPath(path);
        }
        if (command == null) {
            System.out.println("[stand-in] unknown command " + endpoint + " c=" + call.c + " d=" + call.dText);
            return Reply.fail(-404, "未知的命令: " + endpoint + " " + call.c);
        }
        return command.handle(call);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }
}
