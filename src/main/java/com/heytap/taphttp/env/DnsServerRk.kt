/*
 * Loads the native dns_server_rk library on first use and exposes two native functions that return
 * strings.
 */
package com.heytap.taphttp.env

import kotlin.jvm.JvmStatic

internal object DnsServerRk {
    init {
        System.loadLibrary("dns_server_rk")
    }
    @JvmStatic
    external fun dnsServerRkDev(): String
    @JvmStatic
    external fun dnsServerRkRel(): String
}
