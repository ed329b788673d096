/*
 * Static helpers that report the app version, the locale, device identifiers, the model, dark mode
 * and installed package versions, and that split a string into fixed-size chunks. Most of them
 * return "" or 0 on failure instead of throwing. The locale methods need API 24. The phone model
 * can also be returned RSA-encrypted with an embedded public key through RSAUtils.
 */
package com.ixlalor.membership.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.ixlalor.membership.BuildConfig;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.sdk.utils.StdIDUtils;

import java.util.Locale;

/**
 * Device-related functions
 */
public class DeviceUtils {
    /**
     * Private constructor keeps the class static-only.
     */
    private DeviceUtils() {
    }

    /**
     * 获取应用版本号
     *
     * @return app发布版本号
     */
    public static String getAppVersion() {
        // The release version is a literal string, while the build code below comes from
        // BuildConfig.
        return "20.2.8";
    }

    /**
     * 获取app构建版本号
     *
     * @return app构建版本号
     */
    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Obtain language, e.g. zh-Hans-CN
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String getLanguage() {
        String language = "";
        LocaleList localeList = LocaleList.getDefault();
        // Only the first, preferred locale is used; if none is available the result stays an empty
        // string.
        Locale locale = localeList != null ? localeList.get(0) : null;
        if (locale != null)
            language = locale.toLanguageTag();
        return language;
    }

    /**
     * Obtain simple language, e.g. zh
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String getSimpleLanguage() {
        String language = "";
        LocaleList localeList = LocaleList.getDefault();
        Locale locale = localeList != null ? localeList.get(0) : null;
        if (locale != null)
            language = locale.getLanguage();
        return language;
    }

    /**
     * Delegates to the StdIDUtils singleton; getDUID below works the same way for the other
     * identifier.
     */
    public static String getGUID(Context context) {
        return StdIDUtils.INSTANCE.getGuid();
    }

    public static String getDUID(Context context) {
        return StdIDUtils.INSTANCE.getDuid();
    }

    /**
     * 获取手机名称{@link Build#DEVICE}
     */
    public static String getPhoneName() {
        return Build.DEVICE;
    }

    /**
     * 获取手机型号 {@link Build#MODEL}.
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    @SuppressLint("MissingPermission")
   public static String getSignnedPhoneModel() {
       try {
           // Encrypts Build.MODEL with the embedded public key; any failure is logged and an empty
           // string is returned.
           return RSAUtils.rsaEncrypt(DeviceUtils.getPhoneModel(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDmX+bEIVJfGs9+Khz21zYlr4nFHCTj2JsHT1OgFAklhApmFAVkV9AzSx21RuXvO6Dn/6btsTtoVQUoe2qrkBUB5CELW6lIKaw25imRl6o6hd2mtprl+HM+zSS36bbugR8DEvFQFJxH4COd3WdhV7mB9t/csA0yhAl7h8he0G2FeQIDAQAB");
       } catch (Exception e) {
           LogUtils.d(e.getMessage());
       }
       return "";
   }

    /**
     * 获取黑色模式是暗模式还是亮模式
     *
     * @return 1 暗模式 or 0 亮模式
     */
    public static int getBlackMode(Context context) {
        // A null context is reported as light mode.
        if (context == null) {
            return Constants.NOT_DARK_MODE;
        }
        // Masking keeps only the night bits of uiMode, so only UI_MODE_NIGHT_YES maps to
        // DARK_MODE, and both NO and UNDEFINED map to NOT_DARK_MODE.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK; //是否为黑色模式: 接口返回是0或者1
        return mode == Configuration.UI_MODE_NIGHT_YES ? Constants.DARK_MODE : Constants.NOT_DARK_MODE;
    }

    /**
     * 获取指定包名的版本号，未安装时返回0
     *
     * @param context     上下文
     */
    public static int getVersionByPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 are enough to read versionCode; a package that is not installed throws
            // NameNotFoundException, which maps to 0, the same as an empty name.
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Splits str into pieces of max characters, with the last piece possibly shorter; returns null
     * for a null or empty str or a non-positive max.
     */
    public static String[] stringToStringArray(String str, int max) {
        String[] strs = null;
        if (str == null || str.equals("")) {
            return strs;
        }
        if (max <= 0) {
            return strs;
        }
        // Ceiling division: length 10 with max 4 gives (10+3)/4 = 3 pieces, covering indices 0-3,
        // 4-7 and 8-9.
        int len = (str.length() + max - 1) / max;
        strs = new String[len];
        for (int i = 0; i < len; ++i) {
            // Every piece but the last takes exactly max characters; the last runs to the end of
            // the string and holds between 1 and max characters.
            if (i < len - 1) {
                strs[i] = str.substring(i * max, (i + 1) * max);
            } else {
                strs[i] = str.substring(i * max);
            }
        }
        return strs;
    }

}
