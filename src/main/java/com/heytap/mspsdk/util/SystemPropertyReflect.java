/*
 * Reads Android system properties by reflection on android.os.SystemProperties. ensureClassLoaded
 * caches the class in a static field and retries the lookup while that field is null. get falls
 * back to the default whenever the class is missing or the call throws.
 */
package com.heytap.mspsdk.util;

import com.heytap.mspsdk.log.MspLog;

import java.lang.reflect.Method;

public class SystemPropertyReflect {

    private static final String TAG = "SystemPropertyReflect";

    public static Class systemPropertiesClass;

    public static Class loadSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            MspLog.w(TAG, e.getMessage());
        }
        return null;
    }

    public static String get(String key, String defaultValue) {
        if (ensureClassLoaded()) {
            try {
                Method method = systemPropertiesClass.getMethod("get", String.class, String.class);
                // A null receiver is passed because the reflected get method is static.
                return (String) method.invoke(null, key, defaultValue);
            } catch (Throwable e) {
                MspLog.w(TAG, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static boolean ensureClassLoaded() {
        if (systemPropertiesClass != null) {
            return true;
        }
        systemPropertiesClass = loadSystemPropertiesClass();
        return systemPropertiesClass != null;
    }
}
