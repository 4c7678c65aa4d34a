/*
 * Measures and empties the app's internal and external cache directories by walking their trees
 * recursively. The total size is turned into a short text with two decimals in KB, MB or GB.
 */
package com.app.widget;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部和外部缓存目录）的大小和清除
 */
public class CacheDataManager {

    /**
     * 缓存大小，如 "0K"、"12.50KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Anything under 1024 bytes reports "0K"; 1536 bytes gives 1.5 KB, shown as "1.50KB".
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            // Locale.ROOT keeps '.' as the decimal separator whatever the device language is.
            return String.format(Locale.ROOT, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.ROOT, "%.2fMB", mb);
        }
        return String.format(Locale.ROOT, "%.2fGB", mb / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // A null external cache dir, or a file that has vanished, counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and such a folder adds nothing.
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before delete is called, because File.delete fails on a
            // non-empty directory; the cache roots themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }
}
