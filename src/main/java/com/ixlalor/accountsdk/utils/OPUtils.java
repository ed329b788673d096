/*
 * Answers device and environment questions for the SDK: whether the external account app can be
 * used, and which model, device id, language, region and app name to report. useAccountApp
 * combines a system-feature check, the package being installed and enabled, its version code and
 * the configured login mode. getDeviceId chooses between two identifier sources according to
 * OPAccountConfigProxy.isOverSea.
 */
package com.ixlalor.accountsdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.ixlalor.accountsdk.config.LoginMode;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;

public class OPUtils {
    /**
     * Provider URI and call method for the device UUID query; the bundle key is also used as the
     * Settings.Global fallback key.
     */
    public static final String ONEPLUS_SECURITY_URI = "content://com.ixlalor.security.database.SafeProvider";
    public static final String KEY_ONEPLUS_SECURITY_UUID = "op_security_uuid";
    public static final String METHOD_QUERY_ONEPLUS_SECURITY_UUID = "query_oneplus_security_uuid";

    /**
     * Lowest account-app version code that dependableAccountApp accepts.
     */
    public static final int ACCOUNT_APP_ENABLE_VERSION = 1002;

    /**
     * Returns false when the package is missing or disabled; a missing package also prints its
     * stack trace.
     */
    public static boolean existAccountApp() {
        PackageManager packageManager = OPAccountConfigProxy.context().getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo("com.ixlalor.account", 0);
            return ai != null && ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 版本之前，app存在但与SDK不兼容
     */
    public static boolean dependableAccountApp() {
        return getAccountVersionCode() >= ACCOUNT_APP_ENABLE_VERSION;
    }

    public static boolean isOnePlusOS() {
        PackageManager packageManager = OPAccountConfigProxy.context().getPackageManager();
        return packageManager.hasSystemFeature("com.ixlalor.mobilephone")
                || packageManager.hasSystemFeature("com.ixlalor.software.overseas");
    }

    public static boolean useAccountApp() {

        boolean defaultLoginMode = OPAccountConfigProxy.loginMode() == LoginMode.DEFAULT;
        // Evaluated left to right and stopped at the first false, so package lookups are skipped
        // on devices without the system feature.
        return isOnePlusOS() && existAccountApp() && dependableAccountApp() && defaultLoginMode;
    }

    /**
     * Returns -1 when the package is missing or disabled or the lookup throws, which makes
     * dependableAccountApp false since -1 is below 1002.
     */
    public static int getAccountVersionCode() {
        try {
            PackageManager packageManager = OPAccountConfigProxy.context().getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo("com.ixlalor.account", 0);
            if (ai != null && ai.enabled) {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.ixlalor.account", 0);
                return packageInfo.versionCode;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取DeviceId
     */
    public static String getDeviceId(Context context) {
        try {
            if (OPAccountConfigProxy.isOverSea()) {
                return getOPSafeUUID(context);
            } else {
                return Settings.System.getString(context.getContentResolver(), "mdm_uuid");
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Never returns null: an empty provider result and an empty fallback value both end as an
     * empty string.
     */
    public static String getOPSafeUUID(Context context){
        String uuid = "";
        try {

            Uri uri = Uri.parse(ONEPLUS_SECURITY_URI);
            ContentResolver resolver = context.getContentResolver();
            // call() throws if the provider is absent. The Settings.Global fallback below
            // still runs in that case.
            Bundle data = resolver.call(uri, METHOD_QUERY_ONEPLUS_SECURITY_UUID, null, null);
            if (data != null) {
                uuid = data.getString(KEY_ONEPLUS_SECURITY_UUID);
            }else{
                uuid = "";
            }
        } catch (Exception e) {
        }
        try {
            if (TextUtils.isEmpty(uuid)) {
                uuid = Settings.Global.getString(context.getContentResolver(), KEY_ONEPLUS_SECURITY_UUID);
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        return uuid;
    }

    /**
     * First entry of the default locale list as a BCP 47 tag, for example en-US; LocaleList needs
     * API 24 or later.
     */
    @RequiresApi
    public static String getLanguage() {
        return LocaleList.getDefault().get(0).toLanguageTag();
    }

    @RequiresApi
    public static String getRegion() {
        return LocaleList.getDefault().get(0).getCountry();
    }

    /**
     * Returns null for a null context, an empty package name, or a package the manager cannot
     * find.
     */
    public static String getCurrentAppName(Context context) {
        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String name = null;
        try {
            name = pm.getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.
                    loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return name;
    }

    public static String getSDKVersion() {
        return "1.0";
    }

    public static boolean isActivity(Context context){
        return context instanceof Activity;
    }
}
