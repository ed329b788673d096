/*
 * Builds cloud-config lookup descriptors for an app key. Each function formats a product id from
 * the test or normal template and a config id from its own template, then returns both with the
 * key. The two functions differ only in the config-id template.
 */
package com.oplus.nearx.track.autoevent.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudProductInfo

object AutoEventCloudProductInfoHelper {
    const val AUTO_TRACK_CONFIG = "BUSINESS_%s_AUTO_TRACK"

    const val VISUAL_CONFIG = "BUSINESS_%s_VISUAL_AUTO_TRACK"

    const val PRODUCT_ID = "compass_%s"

    const val PRODUCT_ID_TEST = "compass_%s_test"

    const val PRODUCT_ID_PREFIX = "compass_"

    fun getVisualConfig(appKey: Long, isTest: Boolean = false): CloudProductInfo {
        // For appKey 123, isTest true gives "compass_123_test" and false gives "compass_123".
        val pid = if (isTest) {
            PRODUCT_ID_TEST.format(appKey)
        } else {
            PRODUCT_ID.format(appKey)
        }
        // For appKey 123 this gives "BUSINESS_123_VISUAL_AUTO_TRACK".
        val configId = VISUAL_CONFIG.format(appKey)
        return CloudProductInfo(appKey, pid, configId)
    }

    fun getAutoTrackConfig(appKey: Long, isTest: Boolean = false): CloudProductInfo {
        val pid = if (isTest) {
            PRODUCT_ID_TEST.format(appKey)
        } else {
            PRODUCT_ID.format(appKey)
        }
        // For appKey 123 this gives "BUSINESS_123_AUTO_TRACK".
        val configId = AUTO_TRACK_CONFIG.format(appKey)
        return CloudProductInfo(appKey, pid, configId)
    }

}
