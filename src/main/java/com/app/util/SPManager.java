/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file named
 * sp_manager, fetched afresh from the app context on every call. Missing keys read as an empty
 * string, 0 or false.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * 本地键值存储
 */
public class SPManager {
    private static SPManager instance;

    public static SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("sp_manager", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while reads see the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
