/*
 * Resolves a split-screen manager class name once at class load, null when VersionUtils.j() is
 * false, and the nested ReflectInfo holder passes that name to RefClass.b on its own first use.
 */
package com.oplus.compat.splitscreen;

import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.utils.reflect.RefClass;

public class OplusSplitScreenManagerNative {
    public static final String className = resolveClassName();

    public OplusSplitScreenManagerNative() {
    }

    public static String getClassName() {
        return className;
    }

    public static String resolveClassName() {
        return VersionUtils.j() ? "com.oplus.splitscreen.OplusSplitScreenManager" : (String)fallbackValue();
    }

    public static Object fallbackValue() {
        return null;
    }

    public static class ReflectInfo {
        public static Class splitScreenManagerClass;

        public ReflectInfo() {
        }

        static {
            // Calling getClassName forces the outer class to initialize first, so className is
            // already set here.
            splitScreenManagerClass = RefClass.b(ReflectInfo.class, OplusSplitScreenManagerNative.getClassName());
        }
    }
}
