/*
 * Assent result handler that reduces the outcome to one Boolean, d over the requested permissions,
 * passes it to the callback and reports when it is false.
 */
package com.heytap.store.platform.permission

import com.afollestad.assent.AssentResult
import com.afollestad.assent.Permission
import com.heytap.store.base.core.datareport.helper.ReportSystemPropertyHelper

/**
 * @Title: RequestPermissionsGrantedResult
 * @Description: 回调是否全部授权，未全部授权时上报
 */
class RequestPermissionsGrantedResult(private val permissions: List<Permission>,val callback:(Boolean) -> Unit) : (AssentResult) -> Unit {
    override fun invoke(result : AssentResult) {
        val areAllPermissionsGranted = result.d(*permissions.toTypedArray())
        callback(areAllPermissionsGranted)
        // The report runs after the callback, so a callback that throws skips it.
        if (!areAllPermissionsGranted) {
            ReportSystemPropertyHelper.reportPermissionsError(permissions)
        }
    }
}
