/*
 * Runnable that passes the app context, host, url and a ConnectResult's ips, rt and error code
 * first to a per-call callback and then to the shared AllnetHttpDnsLogic.callback, skipping
 * whichever of the two is null.
 */
package com.heytap.httpdns.allnetHttpDns

import com.heytap.common.util.smartLog
import com.heytap.httpdns.ConnectResult

internal class ReportExtDnsResultRunnable(
    private val logic: AllnetHttpDnsLogic,
    private val localCallback: AllnetHttpDnsCallback?,
    private val host: String,
    private val url: String,
    private val result: ConnectResult
) : Runnable {

    override fun run() {
        localCallback?.onResult(
            logic.appContext, host, url, result.getIps(),
            result.getRt(), result.getErrorCode().smartLog()
        )
        AllnetHttpDnsLogic.callback?.onResult(
            logic.appContext, host, url, result.getIps(),
            result.getRt(), result.getErrorCode().smartLog()
        )
    }
}
