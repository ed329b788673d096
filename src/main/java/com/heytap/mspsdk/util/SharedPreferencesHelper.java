/*
 * Wraps one named SharedPreferences file with reads and writes dispatched on value type. put and
 * remove share a single Editor, created lazily and kept in the editor field, so changes pile up
 * until apply() commits them asynchronously. apply() with no earlier put or remove does nothing.
 * The editor is not cleared after apply, so later changes reuse it.
 */
package com.heytap.mspsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.mspsdk.log.MspLog;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesHelper {

    private static final String TAG = "SharedPreferencesHelper";

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor = null;

    public SharedPreferencesHelper(Context context, String name, int mode) {

        // The application context is used so the helper does not keep the caller's context alive.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(name, mode);
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    @SuppressWarnings("all")
    public Map getAll() {
        try {
            return sharedPreferences.getAll();
        } catch (Exception e) {
            MspLog.e(TAG, e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("all")
    public Object get(String key, Object defaultObject) {
        Object object = null;

        // The runtime type of defaultObject picks the getter; for example, get("n", 5) calls
        // getInt and returns an Integer. A null or String default falls through to getString.
        if (defaultObject instanceof Boolean) {
            object = sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            object = sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            object = sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            object = sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Set) {
            object = sharedPreferences.getStringSet(key, (Set) defaultObject);
        } else {
            object = sharedPreferences.getString(key, (String) defaultObject);
        }

        if (object != null) {
            return object;
        } else {
            return defaultObject;
        }
    }

    @SuppressWarnings("all")
    public SharedPreferencesHelper put(String key, Object object) {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }

        // Mirrors get: the value's type picks the putter. A null value goes to putString, which
        // SharedPreferences treats as removing the key.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set) object);
        } else {
            editor.putString(key, (String) object);
        }
        // Returns this so calls can chain, as in put("a", 1).remove("b").apply().
        return this;
    }

    @SuppressWarnings("all")
    public SharedPreferencesHelper remove(String key) {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }

        editor.remove(key);

        return this;
    }
}
