/*
 * Writes debug and error logs under the LOGTAG prefix, and only when
 * OPAccountConfigProxy.openLog() is true.
 */
package com.ixlalor.accountsdk.utils;

import android.util.Log;

import androidx.annotation.Keep;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;

@Keep
public class Logger {
    public static final String LOGTAG = "OPAccountSDK";

    public static void d(String format , Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                // The format string is used verbatim when no args are given, so text containing %
                // is not parsed; a bad pattern or mismatched args is caught and printed instead of
                // thrown.
                Log.d(LOGTAG, args==null || args.length==0? format : String.format(format, args));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                Log.e(LOGTAG, args==null || args.length==0? format : String.format(format, args));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                // The tag is appended as LOGTAG/tag, so these messages stay grouped under the
                // common prefix.
                Log.d(LOGTAG + "/" + tag, args==null || args.length==0? format : String.format(format, args));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                Log.e(LOGTAG, args==null || args.length==0? format : String.format(format, args));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
