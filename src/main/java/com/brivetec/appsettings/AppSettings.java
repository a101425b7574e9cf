/*
 * Reads and writes single values in the app-wide default SharedPreferences through static helpers
 * that take a Context on each call, so callers hold no instance or preferences object. Each setter
 * opens its own editor and stores one key with apply(), which updates the in-memory values at once
 * and writes to disk in the background.
 */
package com.brivetec.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the application's default SharedPreferences.
 */
public class AppSettings {

    /**
     * Looked up again on every call from the given Context, so any Context of the app reaches the
     * same default file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        // A missing key yields null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, Long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, Float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
