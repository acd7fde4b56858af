/*
 * Works out the size of Glide's photo disk cache by summing file lengths through every subfolder.
 * It then writes the total as text in KB, MB or GB with two decimals, and one shared instance
 * serves every caller.
 */
package com.fenrator.unicorn.tool;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * The size of Glide's disk cache, for the settings screen ("清除缓存").
 */
public class GlideCacheUtils {

    private static final GlideCacheUtils INSTANCE = new GlideCacheUtils();

    public static GlideCacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The disk cache's size as text: "0.00KB", "1.50MB", ...
     */
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        return formatSize(dir == null ? 0 : folderSize(dir));
    }

    /**
     * A file gives its length, and a folder gives the sum of its children. A folder whose listing
     * is null counts as 0.
     */
    static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps "." as the decimal point. For example, 1572864 bytes is 1536 KB,
            // which is not under 1024, so the result is 1.50MB. 500 bytes gives 0.49KB.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
