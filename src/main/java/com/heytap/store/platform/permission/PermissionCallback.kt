package com.heytap.store.platform.permission

/**
 * @Title: PermissionCallback
 */
interface PermissionCallback {
    
    /**
     * 权限申请结果通知
     */
    fun onPermissionsResult(permissions: List<String?>?, granted: Boolean)
    
    /**
     * 权限拒绝
     */
    fun onPermissionsDenied(permissions: List<String?>?, permanentlyDenied: Boolean)
}
