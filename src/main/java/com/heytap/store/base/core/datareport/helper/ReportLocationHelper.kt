/*
 * Reports location start, failure and success events to the "app_platform_apm" group on the
 * caller's thread. reportLocationStart stamps contextID with the current millis before building
 * its params. Later failure and success events therefore share that id with their start until the
 * next start replaces it.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportLocationHelper {

    private var contextID = ""
    private fun getReportParams(errorMessage: String?, url: String?): MutableMap<String, Any> {
        // The url is sent under "source_from"; the context id and device id are read at the moment
        // each report is built.
        return hashMapOf<String, Any>(
            "source_from" to url.orEmpty(),
            "context_id" to contextID,
            "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.context())
        ).also {
            // error_message is included only when it is non-blank, so the default "" leaves it
            // out.
            if (!errorMessage.isNullOrBlank()) it["error_message"] = errorMessage
        }
    }

    private fun reportLocation(eventName: String, extra: Map<String, Any>) {
        DataReportHelper.getDataReporter()?.onEvent(
            "app_platform_apm",
            eventName,
            extra
        )
    }

    /*** 定位失败上报*/
    fun reportLocationFailed(url: String?, errorMessage: String? = "") {
        reportLocation("location_business_location_failed", getReportParams(errorMessage, url))
    }

    /**定位开始上报*/
    fun reportLocationStart(url: String?, errorMessage: String? = "") {
        contextID = System.currentTimeMillis().toString()
        reportLocation("location_business_location_start", getReportParams(errorMessage, url))
    }

    /**定位成功上报*/
    fun reportLocationSuccess(url: String?, errorMessage: String? = "") {
        reportLocation("location_business_location_succeed", getReportParams(errorMessage, url))
    }
}
