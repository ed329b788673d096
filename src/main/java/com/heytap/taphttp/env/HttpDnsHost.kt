/*
 * Builds a fixed http base URL ending in .com from Constants.encodedNameF.
 */
package com.heytap.taphttp.env

object HttpDnsHost {
    val baseUrl = "http://${Constants.encodedNameF.toEnvString()}.com"
}
