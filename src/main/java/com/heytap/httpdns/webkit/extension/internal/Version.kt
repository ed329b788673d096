/*
 * Supplies the fixed version string that build passes to setUserAgent.
 */
package com.heytap.httpdns.webkit.extension.internal

internal object Version {
    fun getVersion(): String = "dns/3.12.12.226"
}
