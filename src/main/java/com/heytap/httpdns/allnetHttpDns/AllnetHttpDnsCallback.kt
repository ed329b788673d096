package com.heytap.httpdns.allnetHttpDns

import android.content.Context

/**
 * Receives a lookup outcome for one host: the ip, channel flags and an error message.
 */
interface AllnetHttpDnsCallback {

    fun onResult(
        context: Context,
        hostName: String,
        ip: String,
        isAllnetChannel: Boolean,
        isXlogCall: Boolean,
        errorMsg: String
    )
}
