/*
 * Reads account data from a content provider through ContentResolver.call, using a URI decoded at
 * runtime by XORUtils and a method name per query (token, user name, account info). Each query
 * sends the app's own package name under "extra_package_name". Any exception from the call is
 * caught and leaves the result Bundle null, so a null Bundle stands for every kind of failure and
 * the methods then return null. OPNearMeAccountAgentWrapper builds its login checks, name lookups
 * and account results on these methods.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountResult;
import com.platform.usercenter.tools.algorithm.XORUtils;
import com.platform.usercenter.tools.log.UCLogUtil;

public class OPAccountProviderHelper {

    public static String getOplusToken(Context context, String callerPkgName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_package_name", context.getPackageName());
        Bundle bundleResult = null;
        try {
            // If the call throws, bundleResult stays null and the method returns null below.
            bundleResult = context.getContentResolver().call(Uri.parse(XORUtils.decode("", 8)), "get_account_o_token",
                    "", bundle);
        } catch (Exception e) {
        }
        if (bundleResult == null) {
            UCLogUtil.log("互联网示例业务token is null");
            return null;
        } else {
            // Reading with a null default and then turning an empty string into null lets callers
            // test only for null; isLogin in the wrapper depends on this.
            String token = bundleResult.getString("oplustoken", null);
            // Only whether a token exists is logged, never its value.
            UCLogUtil.log("互联网示例业务token is " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            return TextUtils.isEmpty(token) ? null : token;
        }
    }


    public static String getUserName(Context context, String callerPkgName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_package_name", context.getPackageName());
        Bundle bundleResult = null;
        try {
            // Same provider and arguments as the token query; only the method name "get_user_name"
            // differs, and the wrapper picks this one for account app versions below 480.
            bundleResult = context.getContentResolver().call(Uri.parse(XORUtils.decode("", 8)), "get_user_name", "", bundle);
        } catch (Exception e) {
        }
        return bundleResult == null ? null : bundleResult.getString("username", null);
    }

    public static String getHeytapUserName(Context context, String callerPkgName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_package_name", context.getPackageName());
        Bundle bundleResult = null;
        try {
            // Used instead of getUserName when the account app version code is 480 or higher.
            bundleResult = context.getContentResolver().call(Uri.parse(XORUtils.decode("", 8)), "get_heytap_user_name", "", bundle);
        } catch (Exception e) {
        }
        return bundleResult == null ? null : bundleResult.getString("username", null);
    }

    public static AccountResult getAccountInfo(Context context, String callerPkgName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_package_name", context.getPackageName());
        new AccountResult();
        Bundle bundleResult = null;
        try {
            bundleResult = context.getContentResolver().call(Uri.parse(XORUtils.decode("", 8)), "get_account_info", "", bundle);
        } catch (Exception e) {
            UCLogUtil.logError("OPAccountProviderHelper", e.toString());
        }

        if (bundleResult == null) {
            UCLogUtil.logWarning("OPAccountProviderHelper", "result is null");
            return null;
        } else {
            // The flags and the success code 30001001 are fixed; both the account name and the old
            // user name come from the "username" key, and a missing key gives null for both.
            AccountResult accountResult = new AccountResult();
            accountResult.setNeedBind(false);
            accountResult.setNameModified(false);
            accountResult.setAccountName(bundleResult.getString("username"));
            accountResult.setOldUserName(bundleResult.getString("username"));
            accountResult.setCanJump2Bind(false);
            accountResult.setResultCode(30001001);
            accountResult.setResultMsg("success");
            return accountResult;
        }
    }
}
