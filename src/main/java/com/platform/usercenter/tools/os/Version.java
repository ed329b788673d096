package com.platform.usercenter.tools.os;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class Version {

    private Version() {
    }

    /**
     * Whether the device runs Android 7.1 (API 25) or later.
     */
    public static boolean hasNougatMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
