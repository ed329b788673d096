/*
 * Builds and starts intents and adjusts sizes and system bar colors for the app's screens.
 * generateLaunchActivityIntent turns an ActionInfo into an explicit or implicit intent, filling
 * extras through setIntentExtra, and launchActivityDynamic starts it, turning any failure into
 * false; the account helpers build fixed-action intents.
 */
package com.ixlalor.membership.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.R;
import com.ixlalor.membership.card.data.ActionInfo;

import java.util.List;

public class UIUtils {
    private static final int NAV_BAR_MODE_GESTURAL = 2;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before the cast: 16 dp at density 2.75 is 44.0, giving
        // 44; for negative inputs the cast truncates toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Intent generateAccountIntent(Activity activity, int navigation) {
        Intent intent = new Intent();
        intent.setAction("com.ixlalor.account.action.info.page");
        intent.putExtra("account_member_navigation", navigation);
        return intent;
    }

    public static Intent generateLaunchActivityIntent(ActionInfo actionInfo) {
        Intent intent = new Intent();
        if (actionInfo == null) {
            return intent;
        }
        // -1 means no flags; any other value replaces all flags already on the intent.
        if (actionInfo.getFlag() != -1) {
            intent.setFlags(actionInfo.getFlag());
        }
        setIntentExtra(intent, actionInfo.getExtras());
        // The uri is applied first, so in the implicit branch a non-empty data string replaces it,
        // and a type alone clears it because Intent.setType clears data.
        if (!TextUtils.isEmpty(actionInfo.getUri())) {
            intent.setData(Uri.parse(actionInfo.getUri()));
        }
        // An explicit component needs both package and class names; when both are present the
        // action, data, type and categories are not applied.
        if (!TextUtils.isEmpty(actionInfo.getPackageName()) && !TextUtils.isEmpty(actionInfo.getClassName())) {
            intent.setClassName(actionInfo.getPackageName(), actionInfo.getClassName());
        } else {
            if (!TextUtils.isEmpty(actionInfo.getAction())) {
                intent.setAction(actionInfo.getAction());
            }

            if (!TextUtils.isEmpty(actionInfo.getData()) && !TextUtils.isEmpty(actionInfo.getType())) {
                intent.setDataAndType(Uri.parse(actionInfo.getData()), actionInfo.getType());
            } else if (!TextUtils.isEmpty(actionInfo.getData())) {
                intent.setData(Uri.parse(actionInfo.getData()));
            } else if (!TextUtils.isEmpty(actionInfo.getType())) {
                intent.setType(actionInfo.getType());
            }

            if (actionInfo.getCategory() != null && !actionInfo.getCategory().isEmpty()) {
                for (String category : actionInfo.getCategory()) {
                    intent.addCategory(category);
                }
            }
        }
        return intent;
    }

    /**
     * Uses the short edge as the screen width, so the result
     * does not depend on the screen rotation.
     *
     * @return short edge as screen Width
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AppApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Taking the smaller side of the real metrics, which include the system bars, gives the
        // same value in both orientations: 1080 for a 1080 by 2400 display.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        return width;
    }

    /**
     * get system status bar height
     *
     * @param context context
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the height up in the framework's dimen resources; if the name is missing,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static boolean launchActivityDynamic(Context context, ActionInfo actionInfo) {
        if (actionInfo == null || context == null) {
            return false;
        }
        try {
            Intent intent = generateLaunchActivityIntent(actionInfo);
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px in reverse: 45 px at density 2.75 is 16.36, plus 0.5 and
        // truncated gives 16.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setIntentExtra(Intent intent, List<ActionInfo.ExtrasInfo> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (ActionInfo.ExtrasInfo extrasInfo : extras) {
            // Entries missing a key or value are skipped; type names are matched case-sensitively
            // and unknown types add nothing.
            if (extrasInfo.getKey() == null || extrasInfo.getValue() == null) {
                continue;
            }
            if ("String".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), extrasInfo.getValue().getExtra());
            } else if ("boolean".equals(extrasInfo.getValue().getType())) {
                // parseBoolean gives true only for "true" in any case; everything else, including
                // null, gives false.
                intent.putExtra(extrasInfo.getKey(), Boolean.parseBoolean(extrasInfo.getValue().getExtra()));
            } else if ("short".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), Short.parseShort(extrasInfo.getValue().getExtra()));
            } else if ("int".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), Integer.parseInt(extrasInfo.getValue().getExtra()));
            } else if ("long".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), Long.parseLong(extrasInfo.getValue().getExtra()));
            } else if ("float".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), Float.parseFloat(extrasInfo.getValue().getExtra()));
            } else if ("char".equals(extrasInfo.getValue().getType())) {
                // Only the first character is kept; an empty extra string throws
                // StringIndexOutOfBoundsException.
                intent.putExtra(extrasInfo.getKey(), extrasInfo.getValue().getExtra().charAt(0));
            } else if ("double".equals(extrasInfo.getValue().getType())) {
                intent.putExtra(extrasInfo.getKey(), Double.parseDouble(extrasInfo.getValue().getExtra()));
            } else if ("byte".equals(extrasInfo.getValue().getType())) {
                // Numeric parse failures throw NumberFormatException out of this method, leaving
                // the extras added so far on the intent.
                intent.putExtra(extrasInfo.getKey(), Byte.parseByte(extrasInfo.getValue().getExtra()));
            }
        }
    }

    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // Takes a resolved color value, unlike SystemUiUtils.setNavbarColor, which takes a
        // resource id.
        window.setNavigationBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent-status flag is cleared because while it is set the window ignores the
        // status bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public static void setStatusbarColor(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Same steps as setStatusBarColor but always uses the app's status bar background color
        // resource.
        window.setStatusBarColor(activity.getResources().getColor(R.color.statusBar_background_color));
    }

    public static void startAccountService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.ixlalor.account.authentication.failure");
            intent.setClassName("com.ixlalor.account", "com.ixlalor.account.authenticator.AuthenticationService");
            // Any exception from starting the service is logged and not rethrown, so callers get
            // no sign that it failed.
            context.startService(intent);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public static void startLaunchAccountDetailIntent(Activity activity) {
        Intent intent = UIUtils.generateAccountIntent(activity, Constants.ACCOUNT_MEMBER_ACCOUNT_DETAIL);
        activity.startActivity(intent);
    }

    public static void startLaunchAccountFromBoot(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("com.usercenter.action.activity.FROM_BOOT");
        intent.putExtra("extra_package_name", "com.ixlalor.membership");
        // The result comes back to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLaunchAccountIntent(Activity activity, int navigation, int requestCode) {
        Intent intent = UIUtils.generateAccountIntent(activity, navigation);
        // CLEAR_TOP replaces any flags on the intent; if the target is already in the task,
        // activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
        // Passing 0 for both animations right after starting turns off the transition animation.
        activity.overridePendingTransition(0, 0);
    }
}
