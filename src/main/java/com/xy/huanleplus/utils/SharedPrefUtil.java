/*
 * Reads and writes string and boolean values in one private SharedPreferences file, reached
 * through the application context held by AppContextUtil. AppContextUtil.init must have run before
 * any call here.
 */
package com.xy.huanleplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.huanleplus.utils.net.AppContextUtil;

/**
 * 本地缓存（同一个 SharedPreferences 文件）
 */
public class SharedPrefUtil {

    private static final String FILE_NAME = "huanleplus";

    private static SharedPreferences getPreferences() {
        return AppContextUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void addString(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value immediately.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void addBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
