/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties. Each
 * Method is looked up once and cached, and every failure is printed and swallowed.
 */
package com.heytap.store.base.core.util

import java.lang.reflect.Method

object SystemPropertyUtils {

    /**
     * Volatile lets the double-checked lazy lookup publish the Method safely to other threads.
     */
    @Volatile
    private var get: Method? = null

    @Volatile
    private var set: Method? = null

    fun get(prop: String?, def: String?): String? {
        try {
            if (get == null) {
                synchronized(SystemPropertyUtils::class.java) {
                    if (get == null) {
                        val clazz = Class.forName("android.os.SystemProperties")
                        get = clazz.getDeclaredMethod("get", String::class.java, String::class.java)
                    }
                }
            }
            // The method is static, so the receiver is null; a null result fails the cast and
            // falls through to def.
            return get!!.invoke(null, prop, def) as String
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return def
    }


    fun set(prop: String, value: String) {
        try {
            if (set == null) {
                synchronized(SystemPropertyUtils::class.java) {
                    if (set == null) {
                        val clazz = Class.forName("android.os.SystemProperties")
                        set = clazz.getDeclaredMethod("set", String::class.java, String::class.java)
                    }
                }
            }
            // Errors are only printed, so callers cannot tell whether the write took effect.
            set!!.invoke(null, prop, value)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
