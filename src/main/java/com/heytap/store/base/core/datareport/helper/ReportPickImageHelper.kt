/*
 * Reports the image-picking flow as start, success and failed events that share a contextID
 * stamped by reportPickImageStart. getReportParams builds a fresh map for each event with the
 * source, context ID and device ID, and reportPickImage sends it when a reporter exists.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportPickImageHelper {
  private var contextID: String = ""

  /**
   * A new mutable map is returned on each call, so reportPickImageFailed can add error_message
   * without touching any other event's parameters.
   */
  private fun getReportParams(sourceFrom: String?): MutableMap<String, Any> {
    return mutableMapOf(
      "source_from" to (sourceFrom ?: ""),
      "context_id" to contextID,
      "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.getApplicationContext())
    )
  }

  private fun reportPickImage(eventName: String, map: Map<String, Any>) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = eventName,
      params = map
    )
  }

  fun reportPickImageStart(sourceFrom: String?) {
    contextID = System.currentTimeMillis().toString()
    reportPickImage("image_pick_pick_start", getReportParams(sourceFrom))
  }

  fun reportPickImageSuccess(sourceFrom: String?) {
    reportPickImage("image_pick_pick_succeed", getReportParams(sourceFrom))
  }

  fun reportPickImageFailed(sourceFrom: String?, errorMessage: String?) {
    // A null or blank message sends no failed event at all.
    if (errorMessage != null) {
      if (!errorMessage.isBlank()) {
        val params = getReportParams(sourceFrom)
        params.put("error_message", errorMessage)
        reportPickImage("image_pick_pick_failed", params)
      }
    }
  }
}
