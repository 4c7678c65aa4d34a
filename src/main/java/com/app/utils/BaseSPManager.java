/*
 * Keeps a set of strings under each key in a private SharedPreferences file, reached through the
 * application context held by RuntimeData. addValue merges one value into a key's set and
 * containsValue tests whether a key's set holds a value; duplicates collapse because the values
 * are kept in a set.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地记录：每个 key 下保存一组字符串
 */
public class BaseSPManager {

    private SharedPreferences prefs() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("base_sp_manager", Context.MODE_PRIVATE);
    }

    public void addValue(String key, String value) {
        // The set that getStringSet returns must not be changed in place, so it is copied before
        // the new value is added; the copy is then written back as a whole.
        Set<String> values = new HashSet<String>(prefs().getStringSet(key, new HashSet<String>()));
        values.add(value);
        prefs().edit().putStringSet(key, values).apply();
    }

    public boolean containsValue(String key, String value) {
        return prefs().getStringSet(key, new HashSet<String>()).contains(value);
    }
}
