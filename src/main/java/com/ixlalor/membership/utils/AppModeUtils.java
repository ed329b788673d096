package com.ixlalor.membership.utils;

import com.ixlalor.membership.BuildConfig;

public class AppModeUtils {

    /**
     * Easy-go mode is any build flavor other than the full app ("full").
     */
    public static boolean isEasyGoMode() {
        return !"full".equals(BuildConfig.FLAVOR);
    }
}
