/*
 * Function object used as an Assent result handler that splits one result into up to two
 * PermissionCallback notifications and reports when any permission is denied.
 */
package com.heytap.store.platform.permission

import com.afollestad.assent.AssentResult
import com.afollestad.assent.Permission
import com.heytap.store.base.core.datareport.helper.ReportSystemPropertyHelper

/**
 * @Title: RequestPermissionsCallbackResult
 * @Description: 将授权与拒绝的权限分别通知 [PermissionCallback]
 */
class RequestPermissionsCallbackResult(private val permissions: List<Permission>, val callback: PermissionCallback) : (AssentResult) -> Unit {
    override fun invoke(result : AssentResult) {
        // d is checked against the permissions originally requested, not only those in the result,
        // and its value becomes the granted flag of onPermissionsResult.
        val areAllPermissionsGranted = result.d(*permissions.toTypedArray())
        val grantedPermissions = result.c()
        val deniedPermissions = result.a()
        val alwaysDeniedPermissions = result.e()
        // Each notification is sent only when its list is non-empty, so one result may trigger
        // both callbacks, one, or neither.
        if (grantedPermissions.isNotEmpty()) {
            callback.onPermissionsResult(AssentUtil.toPermissionNames(grantedPermissions),areAllPermissionsGranted)
        }
        if(deniedPermissions.isNotEmpty()){
            // permanentlyDenied is true when e() has any entry.
            callback.onPermissionsDenied(AssentUtil.toPermissionNames(deniedPermissions),alwaysDeniedPermissions.isNotEmpty())
            // The report covers every requested permission, not only the denied ones.
            ReportSystemPropertyHelper.reportPermissionsError(permissions)
        }
    }
}
