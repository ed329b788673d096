/*
 * Reads night mode from the configuration and changes an activity window's system bars through
 * decor-view visibility flags and window colors; reductionSystemUi puts back a bitmask the caller
 * saved earlier.
 */
package com.ixlalor.membership.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemUiUtils {
    public static boolean getDarkModeStatus(Context context) {
        // Masks uiMode down to its night bits, so other uiMode bits such as the device type do not
        // change the result.
        int mode = context.getResources().getConfiguration().uiMode;
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void reductionSystemUi(Activity activity, int oldSystemUi) {
        Window window = activity.getWindow();
        // Overwrites every visibility flag with the given value, so callers should have read it
        // from getSystemUiVisibility before changing the UI.
        window.getDecorView().setSystemUiVisibility(oldSystemUi);
    }

    public static void setNavBarLightMode(Window window, boolean lightModeEnabled) {
        View decorView = window.getDecorView();
        // Reads the current bitmask and flips only the light-navigation bit, so layout flags set
        // by setSystemUi stay in place.
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (lightModeEnabled) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    public static void setNavbarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Takes a color resource id, not a color value, and resolves it here; the
        // draw-bar-backgrounds flag is needed for the window to paint the bar color.
        window.setNavigationBarColor(activity.getResources().getColor(color));
    }

    public static void setSystemUi(Activity activity) {
        Window window = activity.getWindow();
        // Both branches ask for a stable fullscreen layout behind the navigation bar; only the
        // light theme adds the flag for dark navigation icons.
        if (SystemUiUtils.getDarkModeStatus(activity)) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView()
                    .setSystemUiVisibility(flag);
        } else {
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
