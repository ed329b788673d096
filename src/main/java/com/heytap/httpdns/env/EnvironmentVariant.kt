/*
 * Derives region and release flags from the API environment and region code.
 */
package com.heytap.httpdns.env

import java.util.Locale

class EnvironmentVariant(val apiEnv: ApiEnv, val region: String) {

    /**
     * Case-insensitive, so "cn" or "Cn" also counts as CN.
     */
    val isCn = region.toUpperCase(Locale.getDefault()) == "CN"

    val isRelease = apiEnv == ApiEnv.RELEASE
}
