// The stand-in of the app's server (tests only): its accounts and sessions, in memory, seeded from stubs/server/data/.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Accounts (seeded from accounts.json) and the sessions issued to them. Sessions expire after SESSION_TTL_MS idle. */
public final class State {
    public static final long SESSION_TTL_MS = 2L * 60 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A member's unread message count, for MessageNotReadCount: the user area's commands (messages) set it. */
    public volatile java.util.function.ToIntFunction<Account> unreadMessages = a -> 0;

    private final List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private static final class Session {
        final String uid;
        volatile long lastUse;

        Session(String uid) {
            this.uid = uid;
            this.lastUse = System.currentTimeMillis();
        }
    }

    State() {
        JsonElement seed = StandIn.data("accounts.json");
        if (seed != null) {
            JsonArray list = seed.isJsonArray() ? seed.getAsJsonArray()
                    : seed.getAsJsonObject().getAsJsonArray("accounts");
            for (JsonElement e : list) {
                accounts.add(Json.GSON.fromJson(e, Account.class));
            }
        }
    }

    public Account byPhone(String phone) {
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.phone != null && a.phone.equals(phone)) {
                    return a;
                }
            }
        }
        return null;
    }

    public Account byUid(String uid) {
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.uid != null && a.uid.equals(uid)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** A snapshot of all accounts. */
    public List<Account> accounts() {
        synchronized (accounts) {
            return new ArrayList<>(accounts);
        }
    }

    /** The direct referrals of uid (the accounts whose referrer is uid). */
    public List<Account> referrals(String uid) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts()) {
            if (uid != null && uid.equals(a.referrer)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Adds a new account with the next free uid and returns it. */
    public Account addAccount(Account a) {
        synchronized (accounts) {
            if (a.uid == null || a.uid.isEmpty()) {
                long max = 10000;
                for (Account o : accounts) {
                    try {
                        max = Math.max(max, Long.parseLong(o.uid));
                    } catch (NumberFormatException ignored) {
                        // non-numeric uid
                    }
                }
                a.uid = String.valueOf(max + 1);
            }
            accounts.add(a);
        }
        return a;
    }

    /** A new session token for a (tests use it to act as a logged-in user). */
    public String openSession(Account a) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        sessions.put(token, new Session(a.uid));
        return token;
    }

    /** Ends a session (log-out, or a test expiring it). */
    public void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** The account of a live session (and keeps it alive), or null when unknown or expired. */
    public Account accountOfSession(String token) {
        if (token == null) {
            return null;
        }
        Session s = sessions.get(token);
        if (s == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - s.lastUse > SESSION_TTL_MS) {
            sessions.remove(token);
            return null;
        }
        s.lastUse = now;
        return byUid(s.uid);
    }

    /** The SMS gateway's stand-in: a random 6-digit code for phone, printed to the console; returns it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
        return code;
    }

    /** The latest code sent to phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks a code sent to phone; a good code is used up. */
    public boolean checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }
}
