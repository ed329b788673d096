/*
 * Computes an uppercase hex digest of the first APK content signer certificate of an installed
 * package, using MD5, SHA-1 or SHA-256. The three public methods each pass a fixed algorithm name
 * to one private lookup. That lookup reads the signing info from PackageManager and hands the
 * certificate bytes to a hex-digest helper. A null context or a failed lookup yields the string
 * "-1" instead of an exception.
 */
package com.ixlalor.membership.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;

/**
 * 获取签名
 */
public class AppSigning {

    /**
     * 从apk中获取签名
     * @param encType 指定证书哈希类型,如MD5、SHA-1、SHA-256
     */
    private static String getPackageSign(Context context, String packageName, String encType) {
        // "-1" survives to the return when the context is null, the lookup throws, or no signer is
        // present.
        String result = "-1";
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        Signature[] signs = null;
        try {
            // An uninstalled package throws NameNotFoundException, which is caught below and
            // leaves signs null, so the result stays "-1".
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;
            signs = signingInfo.getApkContentsSigners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (signs != null && signs.length > 0) {
            // Only the first signer is hashed; if the algorithm is unavailable the helper returns
            // an empty string, so the result is "" rather than "-1".
            result = encryption(signs[0].toByteArray(), encType).toUpperCase();
        }
        return result;
    }

    /**
     * 获取包名的sign sha256
     */
    public static String getPackageSignSha256(Context context, String packageName) {
        return getPackageSign(context, packageName, "SHA-256");
    }

    /**
     * 获取包名的sign md5
     */
    public static String getPackageSignMd5(Context context, String packageName) {
        return getPackageSign(context, packageName, "MD5");
    }

    /**
     * 获取包名的sign sha1
     */
    public static String getPackageSignSha1(Context context, String packageName) {
        return getPackageSign(context, packageName, "SHA-1");
    }

    /**
     * Hashes the bytes with the named MessageDigest algorithm and returns two lowercase hex
     * characters per digest byte, e.g. 32 characters for MD5 and 64 for SHA-256.
     */
    private static String encryption(byte[] signContent, String encType) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance(encType);
            md.reset();
            md.update(signContent);
            byte[] bs = md.digest();
            for (byte b : bs) {
                int value = 0xFF & b;
                // Pads single-digit values, so byte 0x0A becomes "0a" rather than "a" and every
                // byte takes exactly two characters.
                if (Integer.toHexString(value).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(value));
                } else {
                    sb.append(Integer.toHexString(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
