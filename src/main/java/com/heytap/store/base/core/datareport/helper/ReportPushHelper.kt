/*
 * Reports push messages as a received event and a landing-page event. reportMsgReceived stamps
 * contextID with the current millisecond time and sends it along with the device ID.
 * reportMsgLandingPage reuses that ID, so a landing page is tied to the most recently received
 * message.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportPushHelper {
  private var contextID = ""

  fun reportMsgReceived(messageTitle: String?, pushData: String?, messageId: String?) {
    contextID = System.currentTimeMillis().toString()
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "message_push_message_received",
      params = mapOf(
        "message_title" to (messageTitle ?: ""),
        "push_data" to (pushData ?: ""),
        "message_id" to (messageId ?: ""),
        "context_id" to contextID,
        "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.getApplicationContext())
      )
    )
  }

  /**
   * Does not reset contextID. Null arguments, including an explicit null pushData, are sent as
   * empty strings.
   */
  fun reportMsgLandingPage(
      sourceFrom: String?,
      landingPage: String?,
      messageId: String?,
      pushData: String? = "") {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "message_push_message_landing_page_resume",
      params = mapOf(
        "source_from" to (sourceFrom ?: ""),
        "landing_page" to (landingPage ?: ""),
        "message_id" to (messageId ?: ""),
        "push_data" to (pushData ?: ""),
        "context_id" to contextID
      )
    )
  }
}
