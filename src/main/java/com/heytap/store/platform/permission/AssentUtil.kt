/*
 * Converts Assent Permission values to strings through c(), keeping iteration order and
 * duplicates; empty input gives an empty list.
 */
package com.heytap.store.platform.permission

import com.afollestad.assent.Permission

/**
 * @Title: AssentUtil
 */
object AssentUtil {
    
    /**
     * 转换权限名字
     */
    fun toPermissionNames(permissions: Collection<Permission>): List<String> {
        val names: MutableList<String> = ArrayList()
        for (permission in permissions) {
            names.add(permission.c())
        }
        return names
    }
}
