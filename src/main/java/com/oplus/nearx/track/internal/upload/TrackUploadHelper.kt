/*
 * Picks the upload config string for a data type: BIZ maps to the biz upload config, TECH to the
 * tech upload config, and any other value gives an empty string. One variant reads the global
 * RemoteGlobalConfigManager, the other reads the IRemoteConfig passed in.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

internal object TrackUploadHelper {

    fun getRemoteConfigValue(dataType:Int):String{
        return when (dataType) {
            DataType.BIZ.value -> RemoteGlobalConfigManager.getBizUploadConfig()
            DataType.TECH.value -> RemoteGlobalConfigManager.getTechUploadConfig()
            else -> ""
        }
    }

    /**
     * Same mapping as getRemoteConfigValue, but read from the given config instance rather than
     * the global manager.
     */
    fun resolveRemoteConfigValue(dataType:Int, remoteConfigManager: IRemoteConfig):String{
        return when (dataType) {
            DataType.BIZ.value -> remoteConfigManager.getBizUploadConfig()
            DataType.TECH.value -> remoteConfigManager.getTechUploadConfig()
            else -> ""
        }
    }

}
