package com.oplus.compat.utils.util;

import android.os.Build;

public class VersionUtils {

    /**
     * True from Android R on, where the com.oplus.compat routes apply; callers before R take the
     * older route or report "not supported before R".
     */
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
