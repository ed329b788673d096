/*
 * Reports page-level UI problems as app_platform_apm events: image load failures, RN page errors,
 * video errors and a view count for a page. Each method builds its own parameter map and calls the
 * data reporter. No state is shared between the methods, and a null reporter means nothing is
 * sent.
 */
package com.heytap.store.base.core.datareport.helper

import android.view.ViewGroup
import com.heytap.store.base.core.datareport.DataReportHelper
import com.ixlalor.membership.sdk.doAsync

object ReportPageHelper {
  fun reportImageLoadError(errorMessage: String?, storeUrl: String?) {
    // The event is dropped unless both the message and the URL hold non-blank text, so a null or
    // whitespace-only value sends nothing.
    if (errorMessage != null && !errorMessage.isBlank() && storeUrl != null && !storeUrl.isBlank()) {
      DataReportHelper.getDataReporter()?.onEvent(
        category = "app_platform_apm",
        action = "ui_native_error_image_load_error",
        params = mapOf(
          "error_message" to (errorMessage ?: ""),
          "store_url" to (storeUrl ?: "")
        )
      )
    }
  }

  fun reportRnPageError(
    errorMessage: String?, pageName: String?) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "ui_native_error_rn_page",
      params = mapOf(
        "page_name" to (pageName ?: ""),
        "error_message" to (errorMessage ?: "")
      ))
  }

  fun reportVideoError(
    errCode: String? = null,
    errorMessage: String?,
    type: String) {
    DataReportHelper.getDataReporter()?.onEvent(
      category = "app_platform_apm",
      action = "ui_native_error_video_load_error",
      params = mutableMapOf<String, Any>().also {
        it["error_message"] = (errorMessage ?: "")
        it["type"] = type
        if (errCode != null) {
          it["err_code"] = errCode
        }
      })
  }

  // Counts all descendant views, nested groups included
  private fun countViews(group: ViewGroup): Int {
    // Each child adds one, and a child that is a group first adds its own descendants. For a group
    // holding a leaf and a group with three leaves, the count is 1 after the leaf, then 1+3+1 = 5.
    var count = 0
    for (i in 0 until group.childCount) {
      val child = group.getChildAt(i)
      if (child is ViewGroup) {
        count += countViews(child)
      }
      count++
    }
    return count
  }

  fun reportViewCount(
    pageName: String?,
    group: ViewGroup?,
    type: String,
    isDeepLink: Boolean,
    url: String,
    sourceFrom: String,
    isCache: Boolean,
  ) {
    // A null group sends nothing. Otherwise the count and the report both run inside doAsync, so
    // the view tree is walked when that block runs, not during this call.
    group?.let {
      doAsync {

        DataReportHelper.getDataReporter()?.onEvent(
          category = "app_platform_apm",
          action = "ui_native_error_page_empty",
          params = mapOf(
            "page_name" to (pageName ?: ""),
            "type" to type,
            "store_url" to url,
            "source_from" to sourceFrom,
            "store_isDeepLink" to isDeepLink,
            "isCache" to isCache,
            "count" to countViews(group)
          )
        )
      }
    }
  }
}
