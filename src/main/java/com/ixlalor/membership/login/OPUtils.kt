/*
 * Reads the installed version of one fixed package and checks the device brand or a system
 * feature, and useHeyTapAccount needs both to pass.
 */
package com.ixlalor.membership.login

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object OPUtils {



    fun getVersionCode(context: Context): Int {
        try {
            val packageManager = context.packageManager
            // A missing package returns -1, which is below the threshold in useHeyTapAccount.
            val packageInfo = packageManager.getPackageInfo("com.ixlalor.account", 0)
            if (packageInfo != null) {
                return packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * OnePlus设备判断
     */
    fun isOnePlusMobile(context: Context? = null): Boolean{
        // With a null context only the brand test runs; uppercasing makes that test ignore case.
        return context?.packageManager?.hasSystemFeature("com.ixlalor.software.overseas") == true ||
                Build.BRAND.uppercase().contains("ONEPLUS")
    }

    fun useHeyTapAccount(context: Context): Boolean {
        return isOnePlusMobile(context) &&
                getVersionCode(context) >= 82800
    }
}
