/*
 * Reports file download start, failure and success events to the "app_platform_apm" group, each
 * built inside a doAsync task with the url, a context id and the device id. contextID starts empty
 * and is set to the current millis only by the success report. Start and failure events therefore
 * carry the id from the most recent earlier success, or an empty one.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.ixlalor.membership.sdk.doAsync
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportDownLoadHelper {

    /**
     * Shared by all three reports and written only inside the success task.
     */
    private var contextID = ""
    private fun getReportParams(url: String? = ""): MutableMap<String, Any> {
        return mutableMapOf(
            "store_url" to url.orEmpty(),
            "context_id" to contextID,
            "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.context())
        )
    }

    private fun reportDownLoad(eventName: String, extra: Map<String, Any>) {
        DataReportHelper.getDataReporter()?.onEvent(
            "app_platform_apm",
            eventName,
            extra
        )
    }

    fun reportDownLoadFailed(url: String?, errorMsg: String?) {
        doAsync(task = {
            val extra = getReportParams(url)
            errorMsg?.also {
                // error_message is added only when errorMsg is non-null; a blank message is still
                // sent.
                extra["error_message"] = it
            }
            reportDownLoad("download_file_download_failed", extra)
        })
    }

    fun reportDownLoadStart(url: String?) {
        doAsync(task = {
            reportDownLoad("download_file_download_start", getReportParams(url))
        })
    }

    fun reportDownLoadSuccess(url: String?) {
        doAsync(task = {
            contextID = System.currentTimeMillis().toString()
            reportDownLoad("download_file_download_succeed", getReportParams(url))
        })
    }

}
