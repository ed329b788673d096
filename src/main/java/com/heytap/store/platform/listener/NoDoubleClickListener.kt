package com.heytap.store.platform.listener

import android.os.SystemClock
import android.view.View

/**
 * A utility class that helps to handle the situation where you don't want
 * multiple clicks on UI.
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    /**
     * this will be only invoked after OnClickListener#onClick is called but only once
     * click interval is passed
     * @param v the clicked view
     */
    abstract fun onDebouncedClick(v: View)

    override fun onClick(v: View) {
        // uptimeMillis is monotonic, so wall-clock changes do not affect the interval.
        val clickTime = SystemClock.uptimeMillis()
        // Strictly greater: a click exactly 600 ms later is dropped. Dropped clicks do not restart
        // the window; it runs from the last accepted click.
        if (clickTime - lastClickTime > minClickInterval) {
            // Updated before the callback, so a click fired from inside onDebouncedClick is
            // dropped.
            lastClickTime = clickTime
            onDebouncedClick(v)
        }
    }

    companion object {
        /**
         * In milliseconds; each listener instance keeps its own window.
         */
        private const val minClickInterval = 600L
    }
}
