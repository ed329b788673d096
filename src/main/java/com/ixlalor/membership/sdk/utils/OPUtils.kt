/*
 * Decides whether to use the account app whose package getVersionCode looks up. The device must
 * have the checked system feature or a brand containing the checked name, and that app's version
 * code must be at least 82800. A missing app yields -1, which fails the threshold.
 */
package com.ixlalor.membership.sdk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

object OPUtils {
    @JvmStatic
    fun useHeyTapAccount(context: Context): Boolean {
        if (!isOnePlusMobile(context)) {
            return false
        }
        val code = getVersionCode(context);
        return code >= 82800
    }

    private fun isOnePlusMobile(context: Context? = null): Boolean {
        val pm = context?.packageManager
        if (pm?.hasSystemFeature("com.ixlalor.software.overseas") == true || pm?.hasSystemFeature("com.ixlalor.software.overseas") == true) {
            return true
        }
        val brand = Build.BRAND
        // Upper-casing with Locale.ROOT makes the brand check ignore letter case without depending
        // on the device locale.
        if (brand.uppercase(Locale.ROOT).contains("ONEPLUS")) {
            return true
        }
        return false
    }

    fun getVersionCode(context: Context): Int {
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo("com.ixlalor.account", 0)
            return packageInfo?.versionCode ?: -1
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return -1
        }
    }
}
