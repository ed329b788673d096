/*
 * Tells whether the code runs in the app's main process by comparing the current process name with
 * the package name.
 */
package com.oplus.nearx.track.internal.utils

import android.app.Application
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal object ProcessUtil {

    fun getCurrentProcessName(): String = Application.getProcessName() ?: ""

    /**
     * The main process carries the package name.
     */
    fun isMainProcess(): Boolean = getCurrentProcessName() == GlobalConfigHelper.context.packageName
}
