/*
 * Keeps one public static Class field, set at class load from RefClass.a given this class and
 * Preference.
 */
package com.oplus.compat.preference;

import android.preference.Preference;

import com.oplus.utils.reflect.RefClass;

/**
 * Native class for android.preference.Preference.
 */
public class PreferenceNative {
    public static Class preferenceClass  = RefClass.a(PreferenceNative.class, Preference.class);
    public PreferenceNative() {
    }
}
