/*
 * Keeps strings, and JSON arrays as their text, in files under one folder. There is one shared
 * instance per folder path, each file is named from the URL-encoded key, and each file's first
 * line holds the expiry. Writes, reads, removal and clearing all lock on that instance, so within
 * the process they do not interleave. getAsJSONArray reads through getAsString, so the expiry and
 * header checks apply to it too.
 */
package com.fenrator.unicorn.tool;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache under the app's cache folder: one file per key, each entry with its own lifetime.
 * The file holds the expiry time (epoch millis, 0 = never) on its first line, then the value.
 * An absent or expired entry reads as null (an expired one is deleted on read).
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute path. get(File) is synchronized so that two callers never create two
     * instances for one folder.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), DIR_NAME));
    }

    public static synchronized ACache get(File dir) {
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        try {
            // URL encoding turns characters such as "/" into escapes, so each key stays a single
            // file name inside dir.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unsupported, the key's hash would name the file, and keys with equal
            // hashes would then share one file.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    // ---------------- String ----------------

    /**
     * Keeps the value until it is overwritten, removed or cleared.
     */
    public void put(String key, String value) {
        write(key, value, 0);
    }

    /**
     * Keeps the value for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        // The multiply is done in long, because 3,000,000 seconds times 1000 would overflow an
        // int. With 60 seconds at time T, the header is T + 60000.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    public String getAsString(String key) {
        if (key == null) {
            return null;
        }
        File file = file(key);
        synchronized (this) {
            if (!file.exists()) {
                return null;
            }
            String content;
            try {
                content = new String(readAll(file), UTF8);
            } catch (IOException e) {
                return null;
            }
            // With no newline, nl is -1 and substring throws, which the catch below treats like an
            // unreadable header.
            int nl = content.indexOf('\n');
            long expiresAt;
            try {
                expiresAt = Long.parseLong(content.substring(0, nl));
            } catch (RuntimeException e) {
                file.delete();
                return null;
            }
            // An expiry of 0 means the entry is kept forever. Otherwise the entry is gone from the
            // moment the current time reaches expiresAt, and its file is removed then.
            if (expiresAt != 0 && System.currentTimeMillis() >= expiresAt) {
                file.delete();
                return null;
            }
            return content.substring(nl + 1);
        }
    }

    // ---------------- JSONArray ----------------

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------- removal ----------------

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        // listFiles gives null when the folder does not exist, so clearing a never-written cache
        // does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, String value, long expiresAt) {
        if (key == null || value == null) {
            return;
        }
        // The folder is created on the first write, and if that fails nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write((expiresAt + "\n" + value).getBytes(UTF8));
        } catch (IOException e) {
            // A failed write deletes the partial file, so a later read finds nothing instead of a
            // cut-off value.
            file(key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length. An early end of stream stops the loop and
            // leaves the rest as zero bytes.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
