/*
 * Decides whether the screen should use a split layout, based on device traits and window shape.
 * needSplitWindow holds for a tablet build or a foldable device. isRealSplitWindow further
 * requires the fold-mode setting or a width-to-height ratio above 0.75. The remaining checks read
 * the screen size class and a configuration marker.
 */
package com.ixlalor.membership.sdk.utils

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.WindowManager
import android.view.WindowMetrics
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy
import com.heytap.store.base.core.util.SystemPropertyUtils

object SplitUtils {

    fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // maximumWindowMetrics, added in API level 30, gives the largest bounds a window could
        // take on this display, not the current window size.
        val metric: WindowMetrics = windowManager.maximumWindowMetrics
        return metric.bounds.height()
    }

    fun getRealScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric: WindowMetrics = windowManager.maximumWindowMetrics
        return metric.bounds.width()
    }

    fun isFoldDevice(): Boolean {
        var isFold = false
        // getIdentifier returns 0 when the system lacks this resource, and then only the fold-mode
        // setting decides.
        val resId = OPMemberConfigProxy.context().resources.getIdentifier(
            "config_lidControlsDisplayFold", "bool", "android"
        )
        if (resId > 0) {
            isFold = OPMemberConfigProxy.context().resources.getBoolean(resId)
        }
        return isFold || isFoldWindow()
    }

    fun isFoldWindow(): Boolean {
        try {
            // A missing setting reads as 0, and any exception is treated as not folded.
            if (Settings.Global.getInt(
                    OPMemberConfigProxy.context().contentResolver,
                    "oplus_system_folding_mode", 0
                ) == 1
            ) {
                return true
            }
        } catch (e: Exception) {
            //ignore
        }
        return false
    }

    fun isPad(): Boolean {
        val sProp = SystemPropertyUtils.get("ro.build.characteristics", "") ?: ""
        return sProp.contains("tablet")
    }

    fun isPadWindow(): Boolean {
        val screenLayout = OPMemberConfigProxy.context().resources.configuration.screenLayout
        // True for the large and xlarge size classes, since the masked size values rise with
        // screen size.
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isRealSplitWindow(): Boolean {
        // For example, 1800 x 2200 gives about 0.82, which is above 0.75, while a typical portrait
        // phone stays well below it.
        val ratio =
            getRealScreenWidth(OPMemberConfigProxy.context()) * 1.0 / getRealScreenHeight(
                OPMemberConfigProxy.context()
            ) * 1.0
        return needSplitWindow() && (isFoldWindow() || ratio > 0.75)
    }

    fun needSplitWindow(): Boolean {
        return isPad() || isFoldDevice()
    }

    fun isInMagicWindow(): Boolean {
        val configuration = OPMemberConfigProxy.context().resources.configuration.toString()
        // Detection is a substring search in the configuration's text form.
        return configuration.contains("oplus-magic-windows");
    }
}
