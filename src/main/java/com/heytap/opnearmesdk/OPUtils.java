/*
 * Checks whether a package is installed and enabled, and applies that to the user-center package
 * whose name XORUtils decodes.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.platform.usercenter.tools.algorithm.XORUtils;

public class OPUtils {

    /**
     * Returns true only when the package exists and its ApplicationInfo is enabled; a missing
     * package gives false rather than an exception.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            if (null != appInfo && appInfo.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean isUserCenterInstalled(Context context) {
        return isPackageEnabled(context, XORUtils.decode("", 8));
    }
}
