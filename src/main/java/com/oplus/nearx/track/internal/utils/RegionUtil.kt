/*
 * Reads the device region from system properties whose names come from
 * Constants.ThreeBrandBase64Code. Each method tries its names in a fixed order and returns the
 * first non-empty value.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.Constants

internal object RegionUtil {

    private var TAG: String = "Track.RegionUtil"

    /**
     * Reads the second name only when the first is empty; the result can still be an empty string.
     */
    fun getRegion(): String {
        var region =
            SystemProperty[Constants.ThreeBrandBase64Code.getCommonPropertyName(), ""]
        if (region.isEmpty()) {
            region =
                SystemProperty[Constants.ThreeBrandBase64Code.getSysCommonPropertyName(), ""]
        }
        return region
    }

    /**
     * 获取区域
     *
     * @return 区域
     */
    fun getRegionWithFallbacks(): String {
        // Tries four names in order, and the fourth value is returned even when it is empty.
        val region = SystemProperty[Constants.ThreeBrandBase64Code.getRegionPropNameWithEx1(), ""]
        if (region.isNotEmpty() && region.isNotEmpty() && region.isNotEmpty()) {
            return region
        }
        val region1 =
            SystemProperty[Constants.ThreeBrandBase64Code.getRegionPropNameWithEx2(), ""]
        if (region1.isNotEmpty() && region1.isNotEmpty() && region1.isNotEmpty()) {
            return region1
        }
        val region2 =
            SystemProperty[Constants.ThreeBrandBase64Code.getRegionPropNameWithEx3(), ""]
        if (region2.isNotEmpty() && region2.isNotEmpty() && region2.isNotEmpty()) {
            return region2
        }
        return SystemProperty[Constants.ThreeBrandBase64Code.getRegionPropNameWithEx4(), ""]
    }


}
