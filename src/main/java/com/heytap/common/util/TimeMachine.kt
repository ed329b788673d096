/*
 * Supplies the current time in milliseconds. On API 26 and later it reads from a lazily created
 * default-zone java.time.Clock, and on earlier versions it uses System.currentTimeMillis.
 */
package com.heytap.common.util

import android.os.Build
import java.time.Clock

object TimeMachine {
    /**
     * Declared as Any and read back with as?, so a clock that is not yet set falls through to the
     * system time.
     */
    private var clock: Any? = null
    fun initClock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (clock == null) {
                synchronized(TimeMachine::class.java) {
                    clock = Clock.systemDefaultZone()
                }
            }
        }

    }
    fun currentMillis(): Long{
        var millis: Long = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (clock as? Clock)?.apply {
                millis = this.millis()
            }?: run {
                // The first call on API 26 and later creates the clock but still answers from
                // System.currentTimeMillis. Later calls read from the clock.
                initClock()
                millis = System.currentTimeMillis()
            }
        } else {
            millis = System.currentTimeMillis()
        }

        return millis
    }
}
