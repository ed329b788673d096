/*
 * Detects the device form (tablet or foldable), OS version, region and overseas state once per
 * process and keeps them in public static fields that other code reads directly. Until init runs,
 * those fields and getProvider keep their defaults, such as region "CN" and isOverseas false. How
 * overseas is decided depends on osVersion: the OEM region property is combined with a region
 * check, a system feature or a system property.
 */
package com.platform.usercenter.tools.os;

import android.content.Context;
import android.content.pm.PackageManager;

import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.basic.provider.UCSystemInfoXor8Provider;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;

/**
 * Mark Environment for overseas or tablet.
 */
public class UCRuntimeEnvironment {

    public static boolean initialized;

    public static boolean isTablet = false;

    public static boolean isFoldable = false;

    public static String region = "CN";

    public static boolean isOverseas = false;

    public static int osVersion;


    /**
     * Detects device type, region and overseas state once.
     *
     * @param context base context
     */
    public static void init(Context context) {
        // Later calls do nothing. The flag is set before detection starts, so an exception part
        // way through leaves it true and detection is not retried.
        if (initialized) {
            return;
        }
        initialized = true;
        osVersion = UCOSVersionUtil.getOSVersion();
        isTablet = UCDeviceInfoUtil.isTablet();
        isFoldable = UCDeviceInfoUtil.isFoldable(context);
        region = UCDeviceInfoUtil.getRegion();

        boolean isOverSeasRegion = isOverSeasRegion();
        boolean isSystemOverseas = false;
        boolean isSystemFeatureOverseas = false;
        // Above 18, only the region decides: any region other than "CN" (ignoring case) counts as
        // overseas, so region "IN" gives true. Versions 10 to 18 use the system feature, and 9 or
        // below read the system property.
        if (osVersion > 18) {
            isSystemOverseas = !"CN".equalsIgnoreCase(region);
        } else if (osVersion > 9) {
            PackageManager packageManager = context.getPackageManager();
            boolean hasFeature = packageManager.hasSystemFeature(UCSystemInfoXor8Provider.getFeatureName());
            if (hasFeature || isOverSeasRegion) {
                isSystemFeatureOverseas = true;
            }
        } else {
            String propertyValue = SystemPropertyUtils.get(UCSystemInfoXor8Provider.getPropertyKey(), "");
            if ("US".equalsIgnoreCase(propertyValue) || isOverSeasRegion) {
                isSystemFeatureOverseas = true;
            }
        }
        // Any one of the three signals is enough. isOverSeasRegion also takes part in both lower
        // branches, so the OEM region property alone marks the device as overseas.
        isOverseas = isOverSeasRegion || isSystemFeatureOverseas || isSystemOverseas;
    }

    /**
     * The property defaults to an empty string, so a missing property gives false.
     */
    public static boolean isOverSeasRegion() {
        return "OverSeas".equalsIgnoreCase(SystemPropertyUtils.get("persist.sys.oem.region", ""));
    }

    /**
     * Tablet wins when both flags are set. Both flags stay false until init runs, so before that
     * the default value is returned.
     */
    public static String getProvider() {
        if (isTablet) {
            return UCCommonXor8Provider.getForTablet();
        } else if (isFoldable) {
            return UCCommonXor8Provider.getForFoldable();
        }
        return UCCommonXor8Provider.getDefault();
    }
}
