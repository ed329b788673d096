package com.heytap.store.base.core.bean

/**
 * deviceId is a non-null String, so check deviceIdSuccess before using it.
 */
interface IBindInfo {
    /**
     * @param deviceIdSuccess 是否成功获取到deviceId
     * @param deviceId 设备唯一id
     */
    fun onResult(deviceIdSuccess: Boolean, deviceId: String)
}
