/*
 * Reports each stage of the user login flow as an app_platform_apm event through the reporter from
 * DataReportHelper, and sends nothing when that reporter is null. All methods share one contextID.
 * reportLoginStart stamps it with the current time, and the later account, token and user-info
 * events reuse it, so the events up to the next start can be grouped together. Calls made before
 * any start carry the initial value.
 */
package com.heytap.store.base.core.datareport.helper

import com.heytap.store.base.core.datareport.DataReportHelper
import com.heytap.store.platform.tools.ContextGetterUtils
import com.ixlalor.membership.sdk.utils.DeviceUtils

object ReportLoginHelper {
  /**
   * Only reportLoginStart writes this, and every event here reads it. A second start replaces the
   * ID, so the events after it join the newer attempt.
   */
  private var contextID: String = "";

  /**
   * Null arguments are sent as empty strings, so every event has the same four keys. The other
   * non-start methods have this same shape and differ only in the action name.
   */
  fun reportFetchUserInfoFailed(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_fetch_user_info_failed",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  fun reportFetchUserInfoSucceed(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_fetch_user_info_succeed",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  fun reportLoginCanceled(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_account_canceled",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  fun reportLoginFailed(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_account_failed",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  fun reportLoginStart(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    // The current millisecond clock value, as decimal text, is set before the map is built, so the
    // start event already carries the new ID.
    contextID = System.currentTimeMillis().toString();
    // Only the start event adds deviceId, which is read through the application context. Later
    // events rely on context_id to link back to it.
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_start",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID,
        "deviceId" to DeviceUtils.getDeviceId(ContextGetterUtils.getApplicationContext())
      )
    )
  }

  /**
   * Reuses the ID from the last reportLoginStart and does not change it.
   */
  fun reportLoginStartAccountApp(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_start_account_app",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  fun reportLoginSucceed(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_account_succeed",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

  /**
   * Like every method except reportLoginStart, this leaves contextID alone and reports under the
   * ID of the most recent start.
   */
  fun reportLoginTokenEmpty(
    errCode: String?,
    errorMessage: String?,
    sourceFrom: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "user_login_token_empty",
      params = mapOf(
        "err_code" to (errCode ?: ""),
        "error_message" to (errorMessage ?: ""),
        "source_from" to (sourceFrom ?: ""),
        "context_id" to contextID
      )
    )
  }

}
