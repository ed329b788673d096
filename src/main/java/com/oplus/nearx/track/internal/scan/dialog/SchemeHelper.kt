package com.oplus.nearx.track.internal.scan.dialog

/**
 * Debug settings; sampling by event rule applies unless switched off here.
 */
object SchemeHelper {
    @Volatile
    var sampleEnabled = true
}
