// Stand-in for the launcher card SDK (com.oplus.cardwidget; the launcher is a host), not the real
// SDK: only the members the app calls.
package com.oplus.cardwidget.util

import com.oplus.channel.client.utils.LogUtil

/**
 * Stand-in for the launcher card SDK's logger: writes through the SDK's LogUtil.
 */
object Logger {
    fun d(tag: String, msg: String) {
        LogUtil.logDebug(tag, msg)
    }
}
