/*
 * Picks the app's storage directory and builds paths under it. App-specific external storage is
 * preferred; internal files are used when external storage is missing or short of space.
 */
package com.app.util;

import android.content.Context;
import android.net.Uri;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileUtil {

    /**
     * 存储目录（外部存储可用时用外部的），以 / 结尾
     */
    public static String getStorageDir(long minFreeBytes) {
        Context context = RuntimeData.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // Example: asking for 100 MB free when external storage has 50 MB usable returns the
        // internal files directory.
        if (dir == null || dir.getUsableSpace() < minFreeBytes) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static File getAppDir() {
        File dir = new File(getStorageDir(0L));
        dir.mkdirs();
        return dir;
    }

    public static String getSaveDir() {
        String path = getStorageDir(0L) + "save";
        makeDirs(path);
        return path;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 地址的最后一段
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment, such as a bare host, falls back to its hash code as the
        // name.
        return name == null ? String.valueOf(url.hashCode()) : name;
    }
}
