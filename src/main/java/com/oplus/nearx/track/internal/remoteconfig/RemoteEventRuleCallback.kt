/*
 * Callback with two hooks, each told the new version number when the event rules or the event
 * blacklist change.
 */
package com.oplus.nearx.track.internal.remoteconfig

internal interface RemoteEventRuleCallback {
    fun onEventRuleChanged(version: Long)
    fun onEventBlackChanged(version: Long)
}
