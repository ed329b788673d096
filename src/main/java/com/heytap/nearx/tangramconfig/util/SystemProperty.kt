/*
 * Wraps android.os.SystemProperties, which is looked up by reflection once, when the object is
 * first used, so callers can read and write system properties without linking against that class.
 * Each accessor finds the matching static method by name and parameter types on every call and
 * invokes it with a null receiver. If the class was not found or a call throws, the failure is
 * logged. The getters then return null or the caller's default, and set does nothing.
 */
package com.heytap.nearx.tangramconfig.util

/**
 * Reads and writes Android system properties through reflection on android.os.SystemProperties.
 */
internal object SystemProperty {

    /**
     * Null when the lookup in init failed. Every method checks it first and falls back instead of
     * calling through it.
     */
    private var sClassSystemProperties: Class<*>?

    private var TAG = "SystemProperty"

    init {
        sClassSystemProperties = findClass("android.os.SystemProperties")
    }


    fun get(key: String): String? {
        if (sClassSystemProperties == null)
            return null
        try {
            return sClassSystemProperties!!.getMethod("get", String::class.java!!).invoke(null, key) as String
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "getError", t)
        }

        return null
    }

    operator fun get(key: String, def: String): String {
        if (sClassSystemProperties == null)
            return def
        try {
            return sClassSystemProperties!!.getMethod("get", String::class.java!!, String::class.java!!).invoke(null, key, def) as String
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "getError", t)
        }

        return def
    }

    /**
     * Only ClassNotFoundException is caught here. Any other error from Class.forName escapes init
     * and stops the object from initializing.
     */
    private fun findClass(name: String): Class<*>? {
        try {
            return Class.forName(name)
        } catch (t: ClassNotFoundException) {
            LogUtils.w(TAG, t.message ?: "findClassError", t)
            return null
        }

    }


    fun getBoolean(key: String, def: Boolean): Boolean {
        if (sClassSystemProperties == null)
            return def
        try {
            // javaPrimitiveType selects the getBoolean(String, boolean) overload. Asking for the
            // boxed type would make getMethod throw, and the default would be returned.
            return sClassSystemProperties!!.getMethod("getBoolean", String::class.java!!, Boolean::class.javaPrimitiveType!!).invoke(null, key, def) as Boolean
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "getBooleanError", t)
        }

        return def
    }

    fun getInt(key: String, def: Int): Int {
        if (sClassSystemProperties == null)
            return def
        try {
            return sClassSystemProperties!!.getMethod("getInt", String::class.java!!, Int::class.javaPrimitiveType!!).invoke(null, key, def) as Int
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "getIntError", t)
        }

        return def
    }

    fun getLong(key: String, def: Long): Long {
        if (sClassSystemProperties == null)
            return def
        try {
            return sClassSystemProperties!!.getMethod("getLong", String::class.java!!, Long::class.javaPrimitiveType!!).invoke(null, key, def) as Long
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "getLongError", t)
        }

        return def
    }

    operator fun set(key: String, value: String) {
        if (sClassSystemProperties == null)
            return
        try {
            sClassSystemProperties!!.getMethod("set", String::class.java!!, String::class.java!!).invoke(null, key, value)
        } catch (t: Throwable) {
            LogUtils.w(TAG, t.message ?: "setError", t)
        }

    }
}
