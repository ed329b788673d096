/*
 * Callback that receives the outcome of each non-blank test-device check.
 */
package com.oplus.nearx.track.internal.remoteconfig

interface OnCheckTestDeviceListener {
    fun onCheckTestDeviceListener(isTestDevice: Boolean)
}
