/*
 * Static helpers around the platform permission calls; Context.checkSelfPermission and
 * Activity.requestPermissions need API level 23 or higher.
 */
package com.ixlalor.membership.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * Keeps the input order of the ungranted permissions. Returns null rather than an empty array
     * when every permission is granted, and an empty input also gives null.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String s : permissions) {
            if (context.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                denied.add(s);
            }
        }
        if (denied.size() > 0) {
            return denied.toArray(new String[denied.size()]);
        } else {
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
