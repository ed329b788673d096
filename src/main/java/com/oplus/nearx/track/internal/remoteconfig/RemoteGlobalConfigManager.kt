package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.common.Constants
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.GlobalCloudConfig

/**
 * The config shared by all apps; its upload domains fall back to Constants.DEFAULT_UPLOAD_URL.
 */
internal object RemoteGlobalConfigManager {

    val config = GlobalCloudConfig()

    fun getBizUploadConfig() = config.bizDomain.ifEmpty { Constants.DEFAULT_UPLOAD_URL }

    fun getTechUploadConfig() = config.techDomain.ifEmpty { Constants.DEFAULT_UPLOAD_URL }
}
