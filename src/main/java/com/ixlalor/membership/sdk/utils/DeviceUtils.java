/*
 * Static helpers that read device identity and build information: identifiers (IMEI, serial, DUID,
 * GUID, security UUID, Android ID), system properties that classify the ROM build and region, app
 * version data and dark-mode state. Several getters fall back in a chain, trying a platform API,
 * then a compat wrapper, then a value cached by another utility such as DeviceSNUtils.deviceSN or
 * DeviceBindIDUtils.deviceBindID, and report failures as OBusHelper events. System properties go
 * through the private get, which picks one of two SystemPropertiesNative implementations. Two
 * results are cached in static fields: the OS version string and the last package's version code.
 */
package com.ixlalor.membership.sdk.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.oplus.compat.telephony.TelephonyManagerNative;
import com.oplus.compat.utils.util.VersionUtils;
import com.heytap.store.base.core.util.SystemPropertyUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public final class DeviceUtils {
    private DeviceUtils() {

    }

    private static final String APP_FEATURE_MEMBERSHIP_IN = "oplus.feature.opmembership_function";
    private static final String ONEPLUS_SECURITY_URI = "content://com.ixlalor.security.database.SafeProvider";
    private static final String KEY_ONEPLUS_SECURITY_UUID = "op_security_uuid";
    private static final String METHOD_QUERY_ONEPLUS_SECURITY_UUID = "query_oneplus_security_uuid";
    private static final String PCBA_PROP_NAME = "gsm.serial";
    private static final String MTK_PCBA_PROP_NAME = "vendor.gsm.serial";
    private static final String REGEX_QCOM = "qcom";
    private static final String REGEX_MTK = "mt[0-9]*";
    private static final String RELEASE_TYPE_MEA = "MEA";
    private static final String RELEASE_TYPE_OBT = "OBT";
    private static final String RELEASE_TYPE_CBT = "CBT";
    private static final String RELEASE_TYPE_DP = "DP";
    private static final String RELEASE_TYPE_STABLE = "Stable";
    private static final String VERSION_TYPE_O2 = "O2";
    private static final String VERSION_TYPE_H2 = "H2";
    private static final String PERMISSION_READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";

    private static final String UNDERLINE = "_";
    /**
     * Single-entry cache for getAppVersionCode: APP_CODE is trusted only when positive and when
     * APP_CODE_PKG matches the requested package.
     */
    private static int APP_CODE = -1;
    private static String APP_CODE_PKG = null;

    /**
     * 是否具备读取IMEI权限
     */
    public static boolean enableGetImei(Context context, String packageName) {
        // IMEI access is granted when the package has the expected signature and also declares the
        // privileged phone-state permission in its manifest; otherwise only the fixed device and
        // package exception below applies.
        boolean isOnePlusSignature = AppPackageUtils.isOnePlusSignature(AppPackageUtils.getSignature(context, packageName));
        boolean isHasPermission = AppPackageUtils.checkPermissionAtManifest(context, packageName, PERMISSION_READ_PRIVILEGED_PHONE_STATE);
        LogUtils.d("isOnePlusSignature：" + isOnePlusSignature + "，hasReadPhonePermission：" + isHasPermission);
        if (isOnePlusSignature && isHasPermission) {
            return true;
        }
        String product = Build.DEVICE;
        //特殊情况：论坛在一加5/5T手机上
        return ("OnePlus5".equals(product) || "OnePlus5T".equals(product)) && "net.ixlalor.forums".equals(packageName);
    }

    /**
     * 读取系统属性
     *
     * @param param 属性名
     */
    private static String get(String param, String defValue) {
        try {
            // Chooses between the two SystemPropertiesNative implementations by VersionUtils.a();
            // any exception from either yields an empty string rather than defValue.
            if (VersionUtils.a()) {
                return com.oplus.compat.os.SystemPropertiesNative.a(param, defValue);
            } else {
                return com.ixlalor.compat.os.SystemPropertiesNative.get(param, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getAndroidId(Context context) {
        String strAndroidId = Settings.Secure.getString(getContentResolver(context), Settings.Secure.ANDROID_ID);
        // A null id and this one fixed value are both treated as absent and turned into an empty
        // string.
        if (strAndroidId != null && !"9774d56d682e549c".equals(strAndroidId)) {
            return strAndroidId;
        }
        return "";
    }

    /**
     * Android版本名
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * app 包名.
     *
     * @param context 上下文
     * @return app 包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * app 版本名.
     *
     * @param pkg 包名
     * @return app 版本名
     */
    public static String getAppVersion(String pkg) {
        try {
            // Uses the context configured in OPMemberConfigProxy, not a caller's context; an
            // unknown package gives an empty name.
            PackageInfo info = OPMemberConfigProxy.context().getPackageManager().getPackageInfo(pkg, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getAppVersionCode(String pkg) {
        // Example: a first call for package "a" stores its code, a second call for "a" returns it
        // without asking PackageManager, and a call for "b" queries again and replaces the cache.
        if(APP_CODE > 0 && TextUtils.equals(pkg, APP_CODE_PKG)){
            return APP_CODE;
        }
        try {
            PackageInfo info = OPMemberConfigProxy.context().getPackageManager().getPackageInfo(pkg, 0);
            APP_CODE = info.versionCode;
            APP_CODE_PKG = pkg;
            return APP_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 for an unknown package; the cache is left as it was.
            return -1;
        }
    }

    /**
     * 是否开启了暗色模式
     *
     * @return 是否开启了暗色模式
     */
    public static int getBlackMode(Context context) {
        /**
         * 判断是否开启了暗色模式
         */
        switch (AppCompatDelegate.getDefaultNightMode()) {
            // An explicit app-wide night mode wins; for follow-system and other modes the current
            // configuration's uiMode decides, and an undefined night bit falls through to 0.
            case AppCompatDelegate.MODE_NIGHT_YES:
                return 1;
            case AppCompatDelegate.MODE_NIGHT_NO:
                return 0;
            default:
                Configuration mConfiguration = context.getResources().getConfiguration();
                int mode = mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (mode == Configuration.UI_MODE_NIGHT_YES) {
                    return 1;
                }
                if (mode == Configuration.UI_MODE_NIGHT_NO) {
                    return 0;
                }
        }
        return 0;
    }


    private static ContentResolver getContentResolver(Context mContext) {
        return mContext.getContentResolver();
    }

    /**
     * DUID
     */
    public static String getDeviceDUID() {
        return StdIDUtils.INSTANCE.getDuid();
    }

    /**
     * GUID
     */
    public static String getDeviceGUID() {
        String guid = StdIDUtils.INSTANCE.getGuid();
        // TextUtils.isEmpty covers both null and empty, so either falls back to the value cached
        // in DeviceGUIDUtils.
        if (TextUtils.isEmpty(guid)) {
            return DeviceGUIDUtils.deviceGUID;
        }
        return guid;
    }

    /**
     * 设备id
     *
     * @return 设备id
     */
    public static String getDeviceId(Context context) {
        String uuid = getUUID(context);
        // Prefers the security UUID from global settings; if that is null or empty the filtered
        // Android ID is used, which may itself be empty.
        if (TextUtils.isEmpty(uuid)) {
            return DeviceUtils.getAndroidId(context);
        } else {
            return uuid;
        }
    }

    /**
     * sn
     */
    public static String getDeviceSN() {
        return DeviceSNUtils.deviceSN;
    }

    /**
     * 获取imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String result = "";
        String imeiInfo = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // imeiInfo carries the reason reported if the final result is empty; after a normal
            // call it holds a fixed message for the case where slot 0 simply returned nothing.
            result = telephonyManager.getImei(0);
            imeiInfo = "item is null";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
            imeiInfo = e.getMessage();
        }
        // Second attempt through TelephonyManagerNative.a only when VersionUtils.a() is true; its
        // failure is swallowed, but the reason text is replaced either way.
        if ((result == null || result.isEmpty()) && VersionUtils.a()) {
            try {
                result = TelephonyManagerNative.a(0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            imeiInfo = "appPlatform is exists, TelephonyManagerNative get imei exception";
        }
        if (result == null || result.isEmpty()) {
            // Last fallback is the id cached by DeviceBindIDUtils, which can still be null or
            // empty.
            result = DeviceBindIDUtils.deviceBindID;
        }

        //IMEI失败打点
        if ((result == null || result.isEmpty()) && !isPad()) {
            String errorMessage = imeiInfo;
            if (!OPMemberConfigProxy.isRCCApp()) {
                errorMessage = "store app_" + AppPackageUtils.isAppExist(context, "com.ixlalor.membership") + "_" + imeiInfo;
            }
            HashMap<String, String> map = new HashMap<>(4);
            map.put("error_message", errorMessage);
            map.put("phone_model", DeviceUtils.getPhoneModel());
            map.put("android_version", Build.VERSION.RELEASE);
            map.put("oneplusdi", DeviceUtils.getDeviceId(context));
            OBusHelper.INSTANCE.onEvent("system_property_error_imei_error", map);
        }
        return result;
    }


    /**
     * 获取语言版本
     *
     * @return 语言版本
     */
    public static String getLanguage() {
        String tag = "";
        LocaleList list = LocaleList.getDefault();
        Locale locale = null;
        // Only the first locale of the default list is used; an absent locale gives an empty tag.
        if (list != null) {
            locale = list.get(0);
        }
        if (locale != null) {
            tag = locale.toLanguageTag();
        }
        return tag;
    }


    /**
     * 获取手机系统版本
     */
    private static String mOSVersion = "";

    public static String getOSVersion() {
        // Computed once and kept for the process; the joined string always contains two spaces, so
        // it is never empty after the first call.
        if (!TextUtils.isEmpty(mOSVersion)) {
            return mOSVersion;
        }
        // Example: a CN region with no alpha, beta, MEA or DP flags and a display string ending in
        // "_12.1" gives "H2 Stable 12.1".
        return mOSVersion = getVersionType() + " " + getReleaseType() + " " + getVersionNumber();
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }


    /**
     * 获取设备名
     */
    public static String getPhoneName(){
        return Build.DEVICE;
    }

    /**
     * 获取手机所属地区
     */
    public static String getROMRegionI(Context context) {
        String region = RomUtils.getOnePlusPhoneRegion();
        // The region from RomUtils is checked first, so "IN" wins even where isCN would also hold;
        // anything that is neither maps to "Other".
        if ("IN".equals(region)) {
            return "IN";
        }
        if (isCN()) {
            return "CN";
        }
        return "Other";
    }

    public static String getRSAString(String oaId) {
        try {
            // Any encryption failure yields null rather than an empty string.
            return RSAUtils.rsaEncrypt(oaId, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");
        } catch (Exception e) {
            return null;
        }
    }

    private static String getReleaseType() {
        // Decision table: VersionUtils.a() true gives Stable; beta with alpha gives CBT; beta
        // alone gives OBT; neither flag checks MEA, then DP, before Stable; alpha alone gives an
        // empty string.
        if (VersionUtils.a()) {
            return DeviceUtils.RELEASE_TYPE_STABLE;
        }

        if (isBeta()) {
            if (isAlpha()) {
                return DeviceUtils.RELEASE_TYPE_CBT;
            } else {
                return DeviceUtils.RELEASE_TYPE_OBT;
            }
        } else if (!isAlpha()) {
            if (isMEA()) {
                return DeviceUtils.RELEASE_TYPE_MEA;
            }

            if (isDP()) {
                return DeviceUtils.RELEASE_TYPE_DP;
            }
            return DeviceUtils.RELEASE_TYPE_STABLE;
        } else {
            return "";
        }
    }

    /**
     * 获取SN
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static String getSerialNumber() {
        String rt = "";
        try {
            // Serial sources in order: the ROM serial lookup in RomUtils, then
            // DeviceSNUtils.deviceSN, then Build.getSerial(); each later source is tried only
            // while the result is still empty.
            rt = RomUtils.getOneplusSerial();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (isPad()) {
                //sn获取失败打点
                HashMap<String, String> map = new HashMap<>();
                map.put("error_message", "getSerialNumber: " + e.getMessage());
                map.put("phone_model", DeviceUtils.getPhoneModel());
                map.put("android_version", Build.VERSION.RELEASE);
                OBusHelper.INSTANCE.onEvent("system_property_error_sn_error", map);
            }
        }
        // An empty ROM serial is reported on tablets before falling back, so one call on a tablet
        // can report both an exception and an empty result.
        if (TextUtils.isEmpty(rt) && SplitUtils.INSTANCE.isPad()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("error_message", "getSerialNumber is null");
            map.put("phone_model", DeviceUtils.getPhoneModel());
            map.put("android_version", Build.VERSION.RELEASE);
            OBusHelper.INSTANCE.onEvent("system_property_error_sn_error", map);
        }
        if (TextUtils.isEmpty(rt)) {
            rt = DeviceSNUtils.deviceSN;
        }

        if (TextUtils.isEmpty(rt)) {
            try {
                rt = Build.getSerial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rt;
    }

    /**
     * 获取加密IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getSignedImei(Context context) {
        try {
            String imei = getImei(context);
            // An empty IMEI returns an empty string without encrypting; encryption errors also end
            // in an empty string.
            if (TextUtils.isEmpty(imei)) {
                return "";
            }
            String signedImei = RSAUtils.rsaEncrypt(imei, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");

            if (TextUtils.isEmpty(imei)) {
                LogUtils.e(true, "sys_im:im is null");
                return signedImei;
            }

            // Passing true to LogUtils.e logs the encrypted value even when SDK logging is off.
            LogUtils.e(true, "sys_im:" + signedImei);
            return signedImei;
        } catch (Exception e) {
            LogUtils.e(true, "sys_im:" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取加密SN
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static String getSignedSerialNumber() {
        try {
            String serial = getSerialNumber();
            // Unlike getSignedImei, the serial is encrypted even when it is empty, and that result
            // is returned after logging.
            String rsaSerial = RSAUtils.rsaEncrypt(serial, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");

            if (TextUtils.isEmpty(serial)) {
                LogUtils.e(true, "sys_serial: is null");
                return rsaSerial;
            }

            LogUtils.e(true, "sys_serial:" + rsaSerial);
            return rsaSerial;
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions reach this tablet event; an empty serial has already been reported
            // inside getSerialNumber.
            if (isPad()) {
                //sn获取失败打点
                HashMap<String, String> map = new HashMap<>();
                map.put("error_message", "getSignedSerialNumber: " + e.getMessage());
                map.put("phone_model", DeviceUtils.getPhoneModel());
                map.put("android_version", Build.VERSION.RELEASE);
                OBusHelper.INSTANCE.onEvent("system_property_error_sn_error", map);
            }
        }
        return "";
    }

    /**
     * 获取一加安全UUID
     */
    private static String getUUID(Context context) {
        if (context != null) {
            // A null context yields an empty string; a missing setting yields null, which
            // getDeviceId treats as empty.
            return Settings.Global.getString(getContentResolver(context), DeviceUtils.KEY_ONEPLUS_SECURITY_UUID);
        }
        return "";
    }

    /**
     * 获取版本号
     */
    private static String getVersionNumber() {
        String version = Build.DISPLAY;
        // Keeps the text after the last underscore of Build.DISPLAY, e.g. "A_B_12.1" gives "12.1";
        // with no underscore lastIndexOf is -1 and the whole string is returned.
        int index = version.lastIndexOf(UNDERLINE);
        return version.substring(index + 1);
    }

    /**
     * 获取版本类型
     *
     * @return String
     */
    private static String getVersionType() {
        // Region drives the label: CN, including an empty region property, gives H2, and any other
        // region gives O2.
        if (isCN()) {
            return DeviceUtils.VERSION_TYPE_H2;
        } else {
            isOveasea();
            return DeviceUtils.VERSION_TYPE_O2;
        }
    }


    public static Object invokeMethod(Object object, String classPath, String actionName, Class<?>[] params, Object[] args) {
        Object result = null;
        try {
            Class clazz = Class.forName(classPath);
            // getMethod finds only public methods, including inherited ones; null comes back both
            // on any failure and when the invoked method returns null or is void.
            Method method = clazz.getMethod(actionName, params);
            method.setAccessible(true);
            result = method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 是否是alpha版
     *
     * @return Boolean
     */
    public static boolean isAlpha() {
        return "1".equals(get("ro.build.alpha", ""));
    }

    /**
     * 是否是beta版
     *
     * @return boolean
     */
    public static boolean isBeta() {
        return "1".equals(get("ro.build.beta", ""));
    }

    public static boolean isCN() {
        // The region property name depends on VersionUtils.a(); an unset property counts as CN,
        // and the match ignores case.
        String romCountry = get(VersionUtils.a() ? "persist.sys.oplus.region" : "persist.sys.oem.region", "");
        return TextUtils.isEmpty(romCountry) || "CN".equalsIgnoreCase(romCountry);
    }

    /**
     * 是否是dp版
     *
     * @return boolean
     */
    public static boolean isDP() {
        return "1".equals(get("ro.build.dp", ""));
    }

    /**
     * 是否是MEA版
     *
     * @return boolean
     */
    public static boolean isMEA() {
        // Either ROM version property containing MEA, in any letter case, marks the build as MEA.
        return get("ro.rom.version", "").toUpperCase().contains("MEA") ||
                get("ro.oxygen.version", "").toUpperCase().contains("MEA");
    }

    public static boolean isOnePlusOS(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("com.ixlalor.mobilephone") ||
                packageManager.hasSystemFeature("com.ixlalor.software.overseas");
    }

    public static boolean isOveasea() {
        return !isCN();
    }

    /**
     * 是否是平板
     *
     * @return boolean
     */
    public static boolean isPad() {
        String ro = SystemPropertyUtils.INSTANCE.get("ro.build.characteristics", "");
        // Tablet detection looks for "tablet" anywhere in ro.build.characteristics, read through
        // SystemPropertyUtils rather than the private get.
        return ro != null && ro.contains("tablet");
    }


    public static String rsaEncryptData(String data) {
        try {
            return RSAUtils.rsaEncrypt(data, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits s into chunks of count characters, with the last chunk holding the remainder; returns
     * null for null or empty input or a non-positive count.
     */
    public static String[] stringToStringArray(String s, int count) {
        if (s == null || s.equals("")) {
            return null;
        }
        if (count <= 0) {
            return null;
        }
        int i = 0;
        // Ceiling division: for s = "abcdefg" and count 3, len is (7 + 2) / 3 = 3, giving "abc",
        // "def" and "g".
        int len = (s.length() + count - 1) / count;
        String[] strs = new String[len];
        for (i = 0; i < len - 1; i++) {
            strs[i] = s.substring(i * count, (i + 1) * count);
        }
        // After the loop i equals len - 1, so the final chunk takes everything left, whether it is
        // full or partial.
        strs[i] = s.substring(i * count);
        return strs;
    }
}
