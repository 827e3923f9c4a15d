/*
 * Reads and writes single values in the private preferences file "emulator_config", with one get
 * and one put overload per type. Each call reopens the file through sp, and get returns def when
 * the key is absent.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's SharedPreferences file.
 */
public class SPUtils {

    /**
     * The key written to the file is each constant's string value, not the constant's name.
     */
    public interface DataKey {
        String INDEX_CONFIT = "index_config";
        String SET_DELECT = "set_delete";
        String SET_STORAGE = "set_storage";
        String SET_WIFI = "set_wifi";
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("emulator_config", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static int get(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static long get(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void put(Context context, String key, String value) {
        // apply returns at once and writes to disk in the background; a get made right after still
        // sees the new value in memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
