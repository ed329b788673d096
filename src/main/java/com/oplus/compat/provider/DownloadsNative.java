/*
 * Exposes download-provider constants as public static fields, each filled once in the static
 * block from a matching getter that returns the value when VersionUtils.j() is true and null
 * otherwise. The content Uri and the String keys therefore stay null when the check fails. The two
 * int visibility fields are assigned only inside a guarded branch and otherwise keep their default
 * 0. The getters return Object so that one null fallback fits both String and Integer values, and
 * the static block casts each result back.
 */
package com.oplus.compat.provider;

import android.net.Uri;

import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.provider.DownloadsWrapper;

public class DownloadsNative {
    public static Uri contentUri;
    public static String completedAction;
    public static String uriKey;
    public static String entityKey;
    public static String hintKey;
    public static String dataKey;
    public static String mimeTypeKey;
    public static String destinationKey;
    public static String visibilityKey;
    public static String notificationPackageKey;
    public static String notificationClassKey;
    public static String refererKey;
    public static String titleKey;
    public static String descriptionKey;
    /**
     * Stays 0 when VersionUtils.j() is false, which callers cannot tell apart from a real value of
     * 0.
     */
    public static int completedVisibility;
    public static int visibleVisibility;

    public DownloadsNative() {
    }

    public static Object getContentUri() {
        return VersionUtils.j() ? DownloadsWrapper.Impl.CONTENT_URI : null;
    }

    public static Object getEntityKey() {
        return VersionUtils.j() ? "entity" : null;
    }

    public static Object getDescriptionKey() {
        return VersionUtils.j() ? "description" : null;
    }

    public static Object getDestinationKey() {
        return VersionUtils.j() ? "destination" : null;
    }

    public static Object getHintKey() {
        return VersionUtils.j() ? "hint" : null;
    }

    public static Object getMimeTypeKey() {
        return VersionUtils.j() ? "mimetype" : null;
    }

    public static Object getNotificationClassKey() {
        return VersionUtils.j() ? "notificationclass" : null;
    }

    public static Object getNotificationPackageKey() {
        return VersionUtils.j() ? "notificationpackage" : null;
    }

    public static Object getRefererKey() {
        return VersionUtils.j() ? "referer" : null;
    }

    public static Object getTitleKey() {
        return VersionUtils.j() ? "title" : null;
    }

    public static Object getUriKey() {
        return VersionUtils.j() ? "uri" : null;
    }

    public static Object getVisibilityKey() {
        return VersionUtils.j() ? "visibility" : null;
    }

    public static Object getCompletedAction() {
        return VersionUtils.j() ? "android.intent.action.DOWNLOAD_COMPLETED" : null;
    }

    public static Object getDataKey() {
        return VersionUtils.j() ? "_data" : null;
    }

    public static Object getCompletedVisibility() {
        return VersionUtils.j() ? 4 : null;
    }

    public static Object getVisibleVisibility() {
        return VersionUtils.j() ? 1 : null;
    }

    static {
        // Casting null to Uri or String is allowed, so these assignments succeed on either branch
        // and simply leave the field null.
        contentUri = (Uri) getContentUri();
        completedAction = (String) getCompletedAction();
        uriKey = (String) getUriKey();
        entityKey = (String) getEntityKey();
        hintKey = (String) getHintKey();
        dataKey = (String) getDataKey();
        mimeTypeKey = (String) getMimeTypeKey();
        destinationKey = (String) getDestinationKey();
        visibilityKey = (String) getVisibilityKey();
        notificationPackageKey = (String) getNotificationPackageKey();
        notificationClassKey = (String) getNotificationClassKey();
        refererKey = (String) getRefererKey();
        titleKey = (String) getTitleKey();
        descriptionKey = (String) getDescriptionKey();
        // The check is repeated here because unboxing a null Integer from the getters would throw
        // NullPointerException during class initialization; without the check the class would fail
        // to load.
        if (VersionUtils.j()) {
            completedVisibility = (Integer) getCompletedVisibility();
            visibleVisibility = (Integer) getVisibleVisibility();
        }
    }
}
