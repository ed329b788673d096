/*
 * Answers layout questions about the device and its window. Device checks read a system property
 * through SystemPropertyUtils and an Oplus feature flag. Window checks read WindowManager bounds,
 * a global setting and the configuration of the app Context from ContextGetterUtils.
 * isRealSplitWindow layers these: needSplitWindow (tablet or foldable) must hold first, then an
 * unfolded state or a wide aspect ratio.
 */
package com.heytap.store.base.core.util

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.WindowManager

import com.heytap.store.platform.tools.ContextGetterUtils
import com.oplus.compat.content.OplusFeatureConfigManagerNative

object SplitUtils {

    var forceUseOriginal = false

    fun getRealScreenWidth(context: Context): Int {
        // maximumWindowMetrics gives the largest bounds a window could take, not the size of the
        // current window.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.maximumWindowMetrics.bounds.width()
    }

    fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.maximumWindowMetrics.bounds.height()
    }

    fun isPad(): Boolean {
        // A null or missing property becomes an empty string, which never contains tablet.
        val deviceType: String = SystemPropertyUtils.get("ro.build.characteristics", "") ?: ""
        return deviceType.contains("tablet")
    }

    fun isFoldDevice(): Boolean {
        var isFoldDevice = false
        try {
            val featureId = "oplus.hardware.type.fold"
            isFoldDevice = OplusFeatureConfigManagerNative.a(featureId)
        } catch (e: Throwable) {
            //ignore
        }
        // Any failure of the feature lookup leaves the flag false, so an unfolded setting can
        // still mark the device as foldable.
        return isFoldDevice || isFoldWindow()
    }

    fun needSplitWindow(): Boolean {
        return isPad() || isFoldDevice()
    }

    /**
     * 是否是分屏界面
     */
    fun isRealSplitWindow(): Boolean {
        // Example: bounds of 1800 by 2000 give 0.9, which is above 0.75; a 1080 by 2400 portrait
        // phone gives 0.45.
        val ratio = getRealScreenWidth(ContextGetterUtils.getContext()) * 1.0 / getRealScreenHeight(ContextGetterUtils.getContext())
        return needSplitWindow() && (isFoldWindow() || ratio > 0.75)
    }

    /**
     * 是否为Pad大屏或者分屏模式
     */
    fun isPadWindow(): Boolean {
        // Masking keeps only the size bits, so both LARGE and XLARGE pass.
        return ContextGetterUtils.getContext().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 是否为折叠设备的展开状态
     */
    fun isFoldWindow(): Boolean {
        return try {
            // A missing setting reads as 0; only 1 counts as unfolded.
            Settings.Global.getInt(ContextGetterUtils.getContext().contentResolver, "oplus_system_folding_mode", 0) == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 悬浮窗
     */
    fun isInMagicWindow(): Boolean {
        return ContextGetterUtils.getContext().resources.configuration
            .toString()
            .contains("oplus-magic-windows")
    }

}
