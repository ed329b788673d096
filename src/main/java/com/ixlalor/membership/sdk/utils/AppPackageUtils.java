/*
 * Answers questions about installed packages through PackageManager: whether a package exists, is
 * flagged as a system app, lists a permission in its manifest, or has activities for an action. It
 * also reads a package's first signature as a string and compares a signature with
 * ONEPLUS_SYSTEM_SIGNATURE. getSignature produces the kind of string that isOnePlusSignature
 * compares, so its output can be passed straight in. Most lookups catch their failures and return
 * false or null instead of throwing.
 */
package com.ixlalor.membership.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AppPackageUtils {
    /**
     * isOnePlusSignature compares against this by exact string equality, so any difference in case
     * or whitespace stops a match.
     */
    private final static String ONEPLUS_SYSTEM_SIGNATURE = "308203e5308202cda003020102020900ca7f2ef3e2f1842e300d06092a864886f70d0101050500308188310b300906035504061302434e3112301006035504080c094775616e67646f6e673111300f06035504070c085368656e7a68656e3110300e060355040a0c074f6e65506c7573310b3009060355040b0c0253573110300e06035504030c074f6e65506c75733121301f06092a864886f70d01090116126f6e65706c7573406f6e65706c75732e636e301e170d3135303530373037323332335a170d3432303932323037323332335a308188310b300906035504061302434e3112301006035504080c094775616e67646f6e673111300f06035504070c085368656e7a68656e3110300e060355040a0c074f6e65506c7573310b3009060355040b0c0253573110300e06035504030c074f6e65506c75733121301f06092a864886f70d01090116126f6e65706c7573406f6e65706c75732e636e30820122300d06092a864886f70d01010105000382010f003082010a0282010100ce24d23c2044f698476fe8f79388fa901520142424b58d10a5656a27bf1fa5ca4e381d8bc5773f29271e892bf25b06357c0cab9a06a93beb3c9eced9928c938f2829fbc63bc045dcfac0660f747dfe325ed5a8c7b785ccca472bc51afa823c1c0d8dd088aa8ef3ead6053f0020fee55b6c450b0c90f9a19f8f60808d1e0eb24309216f39bccb58991c4c1656aed444a5a0652e84587ae44e7c60101190d8d0d92a37407fc6da5432a8f20fe6414cf0ce2257edf76a7d2eb34d0d31e183867b552030beaf8e6e7ade37668d87c2bd52b8c29d3d30437058a31003f3dbbe8943db602feb71c7af51388234a0ea713a9fdd17ebc89463ff1065ee970edd3969d4110203010001a350304e301d0603551d0e04160414e24ca18e47f2c07476f9d37ce0d85a9f2fdf4456301f0603551d23041830168014e24ca18e47f2c07476f9d37ce0d85a9f2fdf4456300c0603551d13040530030101ff300d06092a864886f70d01010505000382010100a682431bd6bd9d99dc267686842fe3e2d6979798ec565314dcbede7b921ba78e210e9682dc72c07c09b0882b65df2a366007f3e4a594d0a85d04644b8e0f3e13cf16f2e764716625fe8dcf93e3936d496a86d0cc4c0aa2f7d46d904eec834c604dd1c5ad2fd1ad599d6ab3375f36382303685edca5078e931977679a4f4c8a532294fd7dbc0c55ffb33e3aa064b628b8083def2ad60ba0abf8a777d69e38fe18bc2e4c63e94d05c2081b947b7caf919f272157ba90ea83a306fd2941c1d6380cc55abf7983125d4d60ac1463bdbf9baf41a6fef117b37d03d086cf754f4f3ef3b5cb054f5d2f26115b221818c785b3de1be552bb1decdf4f3d373bdd5022d150";

    /**
     * Checks only what the package declares in its manifest, not whether the permission is
     * granted; GET_PERMISSIONS is needed for requestedPermissions to be filled.
     */
    public static boolean checkPermissionAtManifest(Context context, String packageName, String permission){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // find package info done, check the requested permission:
            String[] permissions = info.requestedPermissions;
            // requestedPermissions is null when the package requests nothing, so the null check
            // avoids an exception; an empty array falls through to false.
            if(permissions != null && permissions.length > 0) {
                // find permission info done, whether there is a requestedPermission named "permission" in this package?
                for (String p : permissions) {
                    if (TextUtils.equals(p, permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) { }

        // Reached when the package is missing (the exception is swallowed), requests nothing, or
        // does not list this permission.
        return false;
    }
    /**
     * Returns null instead of throwing for an unknown package, which isAppExist turns into false.
     */
    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Returns the first entry of signatures in Signature.toCharsString form and ignores any
     * further entries. It returns null when the package is unknown, has no signatures, or any
     * exception occurs.
     */
    public static String getSignature(Context context, String packageName){
        try {
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if(packageInfo == null) return null;
            android.content.pm.Signature [] signs = packageInfo.signatures;

            if(signs != null && signs.length > 0){
                android.content.pm.Signature sign = signs[0];
                return sign.toCharsString();
            }
        }catch (Exception e){
        }

        return null;
    }
    public static boolean isActionExist(Context context,Intent intent, String action){
        PackageManager packageManager = context.getPackageManager();
        // Works on a copy so that setAction does not change the caller's Intent; a null intent
        // becomes an empty one, so only the action is matched.
        Intent cloneIntent = intent == null ? new Intent() : (Intent) intent.clone();
        cloneIntent.setAction(action);
        // MATCH_DEFAULT_ONLY limits matches to activities that declare CATEGORY_DEFAULT; one or
        // more matches makes the result true.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(cloneIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }
    public static boolean isAppExist(Context context, String packageName) {
        return getApplicationInfo(context, packageName) != null;
    }

    public static boolean isOnePlusSignature(String signature){
        // Null or empty input returns false before any comparison; otherwise the strings must be
        // equal character for character.
        return !TextUtils.isEmpty(signature) && TextUtils.equals(ONEPLUS_SYSTEM_SIGNATURE, signature);
    }

    public static boolean isSysApp(Context context, String packageName){
        // Empty or null names return false without a lookup.
        if(TextUtils.isEmpty(packageName)) return false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is a bit in flags, so it is tested by masking: flags 0x81 pass because
            // 0x81 & 0x1 is non-zero.
            return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught; a missing package counts as not a system app.
            e.printStackTrace();
            return false;
        }
    }
}
