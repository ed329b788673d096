/*
 * Wraps android.util.Log under the fixed tag "OPMemberSDK" and prints only when
 * OPMemberConfigProxy.openLog() is true, except through the isCloud overload. Each method runs
 * String.format only when arguments are given, so a message containing % with no arguments is
 * logged as is. Formatting errors are caught and printed instead of thrown.
 */
package com.ixlalor.membership.sdk.utils;

import android.util.Log;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;

public class LogUtils {

    private static final String TAG = "OPMemberSDK";

    public static void d(String s, Object... args) {
        if (OPMemberConfigProxy.openLog()) {
            try {
                if (args == null || args.length == 0) {
                    Log.d(TAG, s);
                } else {
                    Log.d(TAG, String.format(s, args));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String s, Object... args) {
        if (OPMemberConfigProxy.openLog()) {
            try {
                if (args == null || args.length == 0) {
                    Log.e(TAG, s);
                } else {
                    Log.e(TAG, String.format(s, args));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the tip to the tag, e.g. tip "net" logs under "OPMemberSDK/net".
     */
    public static void d(String tip, String s, Object... args) {
        if (OPMemberConfigProxy.openLog()) {
            try {
                String content;
                if (args == null || args.length == 0) {
                    content = s;
                } else {
                    content = String.format(s, args);
                }
                Log.d(TAG + "/" + tip, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(boolean isCloud, String s, Object... args) {
        // isCloud true forces output even when SDK logging is off; getSignedImei and
        // getSignedSerialNumber rely on this.
        if (OPMemberConfigProxy.openLog() || isCloud) {
            try {
                if (args == null || args.length == 0) {
                    Log.e(TAG, s);
                } else {
                    Log.e(TAG, String.format(s, args));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
