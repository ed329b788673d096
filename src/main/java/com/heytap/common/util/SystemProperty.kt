/*
 * Looks up android.os.SystemProperties by reflection once, when the object is initialized. If the
 * class is not found, it logs an error and keeps null.
 */
package com.heytap.common.util

import android.util.Log

object SystemProperty {

    private var systemPropertiesClass: Class<*>? = findClass("android.os.SystemProperties")

    private fun findClass(name: String): Class<*>? {
        try {
            return Class.forName(name)
        } catch (e: ClassNotFoundException) {
            Log.e("SysteProperty", "findClass")
        }
        return null
    }
}
