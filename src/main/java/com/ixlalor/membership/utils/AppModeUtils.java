package com.ixlalor.membership.utils;

import android.content.Context;
import android.provider.Settings;

import com.ixlalor.membership.AppApplication;

public class AppModeUtils {

    /**
     * The device's easy-go (易++) mode, a system setting: 1 when it is on.
     */
    private static final String EASY_GO_MODE = "easy_go_mode";

    public static boolean isEasyGoMode() {
        Context context = AppApplication.getContext();
        return context != null && Settings.System.getInt(context.getContentResolver(), EASY_GO_MODE, 0) == 1;
    }
}
