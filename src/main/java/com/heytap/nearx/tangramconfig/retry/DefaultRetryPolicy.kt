/*
 * Minimal retry policy with a fixed 30000 ms retry interval. It logs failures and ignores network
 * changes and successes. attach only keeps the controller so that failures can be logged.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context

import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * desc   :  默认的重试处理策略
 */
class DefaultRetryPolicy : IRetryPolicy {

    private var cloudCtrl: TangramConfigCtrl? = null

    override fun getRetryTime(): Long {
        return 30000L
    }

    override fun onNetChanged() {
        // do nothing
    }
    override fun onRetrySuccess() {
       // do nothing
    }

    override fun onCheckUpdateFailed(tag: String) {
        // Nothing is scheduled or counted here, so the failure is only logged.
        cloudCtrl?.logger?.b(
            "DefaultRetryPolicyTAG",
            "request failed.....default policy catch"
        )
    }

    override fun attach(
        cloudConfigCtrl: TangramConfigCtrl,
        context: Context,
        map: Map<String, String>
    ) {
        cloudCtrl = cloudConfigCtrl
    }
}
