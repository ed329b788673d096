/*
 * Sets the status bar's color and the shade of its icons for an activity's window.
 */
package com.ixlalor.membership.sdk.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager

object SystemUIUtils {

    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The color is drawn only when the window draws system bar backgrounds and the status bar
        // is not translucent, so both flags change first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color
    }

    /** Light mode gives dark status bar icons; only that bit of the visibility flags changes. */
    fun setStatusBarLightMode(activity: Activity, lightMode: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (lightMode) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Example: flags 0x2010 become 0x0010, and the other bits stay set.
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
