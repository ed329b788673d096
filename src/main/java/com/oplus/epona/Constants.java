/*
 * Supplies the platform package, dispatcher action and transfer key strings. When
 * VersionUtils.isOplusPlatform is true, each getter returns a fixed string. Otherwise it returns
 * the value of a matching fallback method, and each fallback here returns null. So off that
 * platform, every getter except getPlatformPackage returns null, while getPlatformPackage returns
 * an empty string.
 */
package com.oplus.epona;

import com.oplus.epona.utils.VersionUtils;

public class Constants {

    public static String getPlatformPackage() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.appplatform";
        }
        // The fallback returns Object, so a non-null value must be a String or the cast throws
        // ClassCastException.
        Object object = getPlatformPackageFallback();
        // Unlike the other getters, this maps a null fallback to "" so callers always get a
        // non-null package name.
        return (object != null) ? (String) object : "";
    }

    public static Object getPlatformPackageFallback() {
        return null;
    }

    public static String getDispatcherAction() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.appplatform.dispatcher";
        }
        // Casting null succeeds, so with the current fallback this returns null off the platform;
        // the getters below behave the same way.
        return (String) getDispatcherFallback();
    }

    public static Object getDispatcherFallback() {
        return null;
    }

    public static String getFindTransferAction() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.epona.Dispatcher.FIND_TRANSFER";
        }
        return (String) getFindTransferFallback();
    }

    public static Object getFindTransferFallback() {
        return null;
    }

    public static String getRegisterTransferAction() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.epona.Dispatcher.REGISTER_TRANSFER";
        }
        return (String) getRegisterTransferFallback();
    }

    public static Object getRegisterTransferFallback() {
        return null;
    }

    public static String getRemoteSnapshotAction() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.epona.Dispatcher.REMOTE_SNAPSHOT";
        }
        return (String) getRemoteSnapshotFallback();
    }

    public static Object getRemoteSnapshotFallback() {
        return null;
    }

    public static String getTransferKeyName() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.epona.Dispatcher.TRANSFER_KEY";
        }
        return (String) getTransferKeyFallback();
    }

    public static Object getTransferKeyFallback() {
        return null;
    }

    public static String getTransferValueName() {
        if (VersionUtils.isOplusPlatform) {
            return "com.oplus.epona.Dispatcher.TRANSFER_VALUE";
        }
        return (String) getTransferValueFallback();
    }

    public static Object getTransferValueFallback() {
        return null;
    }

}
