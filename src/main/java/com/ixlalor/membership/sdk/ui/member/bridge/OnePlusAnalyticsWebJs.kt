/*
 * Forwards analytics events from page script to native reporting. The JSON parameter string is
 * turned into a Bundle by AnalyticsUtil, common parameters are added by
 * FirebaseAnalyticsHelper.setPublicBundleParam, and the event is sent with the config context. The
 * class holds no state.
 */
package com.ixlalor.membership.sdk.ui.member.bridge

import android.webkit.JavascriptInterface

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.heytap.store.base.core.analytics.AnalyticsUtil
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper
import com.ixlalor.membership.sdk.utils.LogUtils

class OnePlusAnalyticsWebJs {
     @JavascriptInterface
     fun logEvent(event: String, jsonParams: String) {
        LogUtils.d("report from native...")
        LogUtils.d("eventName：$event ,eventParams：$jsonParams")
        // Both the event name and the raw JSON are logged before conversion, so malformed
        // parameters can still be seen in the debug log.
        val bundle = AnalyticsUtil.bundleFromJson(jsonParams)
         FirebaseAnalyticsHelper.onEvent(OPMemberConfigProxy.context(), event, FirebaseAnalyticsHelper.setPublicBundleParam(bundle))
    }

}
