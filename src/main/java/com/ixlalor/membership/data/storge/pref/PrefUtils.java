package com.ixlalor.membership.data.storge.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Every method uses the app's private preferences file "membership_pref". apply* write in the
 * background and report nothing; commit* block until written and return whether it succeeded.
 * Objects are stored as Gson JSON.
 */
public class PrefUtils {

    private static final String PREF_NAME = "membership_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void applyString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void applyBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean commitBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Null when the key is absent.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void applyObject(Context context, String key, Object value) {
        applyString(context, key, new Gson().toJson(value));
    }
}
