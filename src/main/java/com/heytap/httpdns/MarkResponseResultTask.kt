/*
 * Runnable that acts only when the address info has no available IP and no forced refresh was
 * asked. It then logs and asks the combine logic to refresh that address, with all three flags
 * false.
 */
package com.heytap.httpdns

import com.heytap.httpdns.dnsList.AddressInfo

internal class MarkResponseResultTask(
    private val core: HttpDnsCore,
    private val forceRefresh: Boolean,
    private val addressInfo: AddressInfo,
    private val dnSet: String
) : Runnable {

    override fun run() {
        if (!addressInfo.isAddressAvailable() && !forceRefresh) {
            core.deviceResource.logger.info(
                "HttpDnsCore", "refresh dns dnSet $dnSet for has not available ip info"
            )
            // With unit sets disabled it always refreshes; with them enabled it refreshes only for
            // a non-empty dnSet.
            if (!core.httpDnsConfig.enableUnitSet || dnSet.isNotEmpty()) {
                core.dnsCombineLogic?.refreshAddress(addressInfo, false, false, false)
            }
        }
    }
}
