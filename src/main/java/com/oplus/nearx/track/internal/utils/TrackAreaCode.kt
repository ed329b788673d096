/*
 * Maps a region code to a TrackAreaCode and logs the chosen area code at info level.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal fun getAreaCode(region: String = GlobalConfigHelper.getRegionCode()): TrackAreaCode {
    // Matching is exact and case-sensitive. The default region is read from GlobalConfigHelper on
    // each call, and anything unlisted, such as "de" or "", falls to SEA.
    return when (region) {
        "DE", "FR", "GB" ->
            TrackAreaCode.EU

        "IN" ->
            TrackAreaCode.SA

        "RU" ->
            TrackAreaCode.RU

        "AT", "BA", "BE", "BG",
        "CH", "CY", "CZ",
        "DK", "EE", "ES", "FI",
        "GR", "HR", "HU",
        "IE", "IS", "IT",
        "LI", "LT", "LU", "LV",
        "MT", "NL", "NO", "PL", "PT", "RO",
        "RS", "SE", "SI", "SK", "TR", "EUEX" ->
            TrackAreaCode.EU

        "US" ->
            TrackAreaCode.US

        "CN", "OC" ->
            TrackAreaCode.CN
        else -> {
            TrackAreaCode.SEA
        }
    }.also {
        logger.i(
            "Region",
            "track area code=[${it.areaCode}]"
        )
    }
}
