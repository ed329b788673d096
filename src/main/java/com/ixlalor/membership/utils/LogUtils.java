/*
 * Wraps android.util.Log so every entry is written under the tag OPMember, or OPMember/<tag> for
 * the overloads that take a tag. Whether logging is on is read once into LOGGABLE when the class
 * loads, and most methods return at once when it is off. The i methods skip that check: they
 * format the message, encrypt it with RSAUtils.rsaEncrypt and log the Base64 ciphertext.
 * Formatting goes through String.format, so fmt is read as a format string whenever arguments are
 * applied.
 */
package com.ixlalor.membership.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "OPMember";

    /**
     * Read once at class load, so changing the log level for OPMember later has no effect until
     * the process restarts.
     */
    private static final boolean LOGGABLE = Log.isLoggable(TAG, Log.VERBOSE);

    private static final boolean DEBUG = false;

    private LogUtils() {
    }

    public static void v(String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        // args is null only when a caller passes null explicitly; a call with no extra arguments
        // gets an empty array and still goes through String.format.
        String msg = (args == null) ? fmt : String.format(fmt, args);
        Log.v(TAG, msg);
    }

    public static void e(String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        Log.e(TAG, msg);
    }

    public static void w(String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        Log.w(TAG, msg);
    }

    public static void i(String fmt, Object... args) {
        // Empty args are also skipped here, so a message with no arguments is logged verbatim.
        // There is no LOGGABLE check at info level, so this runs on every call.
        String msg = (args == null|| args.length == 0) ? fmt : String.format(fmt, args);
        try {
            // rsaEncrypt cuts long messages into 117-byte blocks, so the logged text is the Base64
            // of one or more ciphertext blocks, not readable text.
            Log.i(TAG, RSAUtils.rsaEncrypt(msg));
        } catch (Exception e) {
            // Encryption failures are reported through d, which logs only when LOGGABLE is set.
            LogUtils.d(e.getMessage());
        }
    }

    public static void d(String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        Log.d(TAG, msg);
    }


    public static void wtf(String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        Log.wtf(TAG, msg);

    }

    public static void w(String tag, String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        // Builds the tag as OPMember/<tag>; for example, tag "Net" gives "OPMember/Net".
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(tag);
        Log.w(sb.toString(), msg);
    }

    public static void v(String tag, String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(tag);
        Log.v(sb.toString(), msg);
    }

    public static void d(String tag, String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null||args.length == 0) ? fmt : String.format(fmt, args);
        try {
            RSAUtils.rsaEncrypt(msg);
            Log.d(TAG + "/" + tag, msg);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    public static void e(String tag, String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(tag);
        Log.e(sb.toString(), msg);
    }

    public static void wtf(String tag, String fmt, Object... args) {
        if (!LOGGABLE) {
            return;
        }
        String msg = (args == null) ? fmt : String.format(fmt, args);
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(tag);
        Log.wtf(sb.toString(), msg);
    }

    public static void i(String tag, String fmt, Object... args) {
        String msg = (args == null|| args.length == 0) ? fmt : String.format(fmt, args);
        try {
            // Same flow as i(fmt, args) but under OPMember/<tag>; if encryption fails, the message
            // is dropped without any log.
            final String content = RSAUtils.rsaEncrypt(msg);
            Log.i(TAG + "/" + tag, content);
        } catch (Exception e) {
        }
    }

    public static void e(String tag, String fmt, Exception e) {
        if (!LOGGABLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(tag);
        // fmt is passed to Log.e unformatted, together with the exception, so Log appends its
        // stack trace.
        Log.e(sb.toString(), fmt, e);
    }

    public static void e(String msg, Exception e) {
        if (!LOGGABLE) {
            return;
        }
        Log.e(TAG, msg, e);
    }
}
