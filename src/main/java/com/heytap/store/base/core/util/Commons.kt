/*
 * Class extension comparing identity with an Activity class.
 */
@file:JvmName("Commons")

package com.heytap.store.base.core.util

import android.app.Activity

fun <T> Class<T>.isEquals(clazz: Class<out Activity>): Boolean {
    return this == clazz
}
