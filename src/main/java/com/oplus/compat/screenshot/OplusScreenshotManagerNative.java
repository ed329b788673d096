/*
 * Resolves a screenshot manager class name once at class load: the fixed name when
 * VersionUtils.j() is true, otherwise null through fallbackValue.
 */
package com.oplus.compat.screenshot;

import com.oplus.compat.utils.util.VersionUtils;

public class OplusScreenshotManagerNative {
    public static final String className = resolveClassName();

    public OplusScreenshotManagerNative() {
    }

    public static String resolveClassName() {
        return VersionUtils.j() ? "com.oplus.screenshot.OplusScreenshotManager" : (String)fallbackValue();
    }

    public static Object fallbackValue() {
        return null;
    }
}
