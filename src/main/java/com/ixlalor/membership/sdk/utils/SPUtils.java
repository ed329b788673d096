/*
 * Wraps the SDK's own preferences file, which is separate from the app's. Each call fetches the
 * file again and each write opens its own editor. A value set with apply reads back at once in
 * this process.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method uses the private preferences file "OP_MemberSDK". apply* write in the background
 * and report nothing.
 */
public class SPUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("OP_MemberSDK", Context.MODE_PRIVATE);
    }

    public static void applyBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void applyLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void applyString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Each getter returns its default only when the key is absent; a key stored with another type
     * throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
