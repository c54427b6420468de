/*
 * Every read and write goes to one private preferences file named by PREFS_NAME, with save and
 * load overloaded for int, String and boolean and chosen by the value's static type. Each save
 * commits synchronously, so the value is stored when the call returns.
 */
package com.fpt.rad.cloudcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class that wraps access to the {@link SharedPreferences}.
 */
public class SharedPrefUtils {

    private static final String PREFS_NAME = "CloudCamera";

    public static final String KEY_ACCESS_TOKEN = "AccessToken";
    public static final String KEY_REFRESH_TOKEN = "RefreshToken";
    public static final String KEY_FCM_TOKEN = "FCMToken";
    /**
     * Set to false by SplashPresenter after the server accepts the device token.
     */
    public static final String KEY_IS_NEW_FCM_TOKEN = "IsNewFCMToken";
    public static final String KEY_GRID_MODE = "GridMode";
    public static final String KEY_DISPLAY_MODE = "DisplayMode";

    public static void save(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit() blocks until written and its success result is discarded; it runs on the
        // caller's thread, which is the main thread when called from SplashPresenter callbacks.
        editor.commit();
    }

    public static void save(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void save(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int load(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent; a key stored under another type
        // makes getInt throw ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    public static String load(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static boolean load(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void clearAll(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this file, tokens and display settings alike.
        editor.clear().commit();
    }
}
