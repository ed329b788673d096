/*
 * Reads and writes string values in the app's default SharedPreferences, fetching that object
 * through getPrefs on each call. getString returns an empty string for a missing key. putString
 * saves with apply, which updates memory at once and writes to disk asynchronously.
 */
package com.platform.usercenter.tools.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPreferenceCommonHelper {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context);
    }


    public static String getString(Context context, String key) {

        return getStringWithDefault(context, key, "");
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defaultValue);
    }


    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
