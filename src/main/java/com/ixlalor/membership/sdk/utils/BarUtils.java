/*
 * Heights come from android dimension resources, so they are the platform's configured values
 * whether or not a bar is showing.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * System bar sizes from the platform's own dimensions.
 */
public class BarUtils {

    /** Settings.Secure navigation_mode value of full gesture navigation. */
    private static final int NAV_MODE_GESTURE = 2;

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public static boolean isGestureNavigationEnabled(Context context) {
        // An absent setting reads as 0, so gesture navigation is reported only when the value is
        // exactly 2.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_MODE_GESTURE;
    }

    private static int getSystemDimension(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which is mapped to a height of 0.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
