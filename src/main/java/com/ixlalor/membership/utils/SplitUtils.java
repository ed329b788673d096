/*
 * Decides whether the app should use a split-window layout, based on device traits and screen
 * shape. needSplitWindow is true on a tablet, as read from the ro.build.characteristics system
 * property. It is also true on a foldable, detected through a framework resource or a vendor
 * folding-mode setting. isRealSplitWindow additionally requires the folding mode to be on or the
 * maximum window to be wider than 3:4.
 */
package com.ixlalor.membership.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.heytap.store.base.core.util.SystemPropertyUtils;
import com.ixlalor.membership.AppApplication;

/**
 * split办法
 */
public class SplitUtils {

    // 是否平板
    public static boolean isPad() {
        String features = SystemPropertyUtils.INSTANCE.get("ro.build.characteristics", "");
        return features != null && features.contains("tablet");
    }

    // 是否折叠屏
    public static boolean isFoldDevice() {
        int mDeviceFold = 0;
        // getIdentifier returns 0 when the framework has no such resource, so those devices count
        // as foldable only when the folding mode is on.
        int resId = AppApplication.getContext().getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
        if (resId > 0) {
            mDeviceFold = AppApplication.getContext().getResources().getBoolean(resId) ? 1 : 0;
        }
        return (mDeviceFold != 0) || isFoldWindow();
    }

    //获取折叠屏模式
    public static boolean isFoldWindow() {
        try {
            // Only the value 1 means folding mode; a missing setting reads as 0, and any exception
            // gives false.
            int mFoldMode = Settings.Global.getInt(AppApplication.getContext().getContentResolver(), "oplus_system_folding_mode", 0);
            if (mFoldMode == 1)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    private static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMaximumWindowMetrics exists from API 30.
        return wm.getMaximumWindowMetrics().getBounds().height();
    }

    //获取realWidth=物理屏幕宽
    private static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getMaximumWindowMetrics().getBounds().width();
    }

    // 判断是否符合拆分条件
    public static boolean needSplitWindow() {
        return isPad() || isFoldDevice();
    }

    public static boolean isRealSplitWindow() {
        double height = getRealScreenHeight(AppApplication.getContext());
        double width = getRealScreenWidth(AppApplication.getContext());

        // A 1600 x 2560 portrait window gives 0.625 and fails the ratio test, while 2560 x 1600
        // gives 1.6 and passes.
        return needSplitWindow() && (isFoldWindow() || (width / (height * 1.0)) > (3.0 / 4.0));
    }
}
