/*
 * Reads and writes boolean and int settings in the private SharedPreferences file "local_storage",
 * fetched again through ContextHolder on every call.
 */
package com.fm.commons.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.fm.commons.http.ContextHolder;

/**
 * Key-value settings kept in the app's SharedPreferences.
 */
public class LocalStorage {
    /**
     * ContextHolder.set must have run first, or get() yields null and this throws
     * NullPointerException.
     */
    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() writes to disk in the background, but reads made afterwards already see the new
        // value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
