/*
 * Reads push-origin extras from a launching Intent. The activity variant reports a landing-page
 * event through ReportPushHelper. The fragment variant copies the extras into the fragment's
 * arguments and returns the same fragment.
 */
package com.heytap.store.base.core.datareport

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.heytap.store.base.core.datareport.helper.ReportPushHelper

object ReportIntentUtil {
    // 适用于FragmentActivity
    fun reportPushMsgLandingPageForActivity(intent: Intent?, context: Context, isReportPush: Boolean? = true) {
        intent?.let {
            val sourceFrom = it.getStringExtra("source_from")
            // Reporting happens only when source_from is exactly "PUSH_SERVICE" and isReportPush
            // is true, so null counts as false. For example, an activity of class MainActivity
            // reports landingPage "MainActivity". A missing message_id is sent as an empty string.
            if (sourceFrom == "PUSH_SERVICE") {
                if (isReportPush == true) ReportPushHelper.reportMsgLandingPage(
                    sourceFrom = sourceFrom,
                    landingPage = context::class.java.simpleName,
                    messageId = it.getStringExtra("message_id") ?: "",
                    pushData = it.getStringExtra("push_data")
                )
            }
        }
    }

    // 适用于首页fragment
    fun reportPushMsgLandingPageFragment(intent: Intent?, fragment: Fragment, isReportPush: Boolean? = true): Fragment {
        intent?.let {
            val sourceFrom = it.getStringExtra("source_from")
            // Any non-blank source_from is copied, not only pushes. A null intent leaves the
            // fragment unchanged.
            if (!sourceFrom.isNullOrBlank()) {
                // 使用 fragment 的 arguments 为新参数加壳
                val fragmentArgs = fragment.arguments ?: Bundle()
                fragmentArgs.putString("source_from", sourceFrom)

                // message_id and push_data are added only for pushes with reporting enabled, and
                // each only when non-blank.
                if (sourceFrom == "PUSH_SERVICE" && isReportPush == true) {
                    val msgId = it.getStringExtra("message_id")
                    if (!msgId.isNullOrBlank()) {
                        fragmentArgs.putString("message_id", msgId)
                    }
                    val pushData = it.getStringExtra("push_data")
                    if (!pushData.isNullOrBlank()) {
                        fragmentArgs.putString("push_data", pushData)
                    }
                }

                fragment.arguments = fragmentArgs
            }
        }

        return fragment
    }
}
