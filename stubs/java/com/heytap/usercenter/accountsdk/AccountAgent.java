// Stand-in for the system account SDK (com.heytap.usercenter.accountsdk), not the real SDK: only
// the members the app calls.
package com.heytap.usercenter.accountsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

/**
 * Stand-in for the vendor account SDK (not on Maven Central). It reads the account of the system
 * account app through the platform AccountManager (account type = the account app's package):
 * signed in means such an account exists; the token is the auth token the account app cached for
 * it. A sign-in request without an account starts the account app's add-account screen, and the
 * account app's reply (its login broadcast, handed on by sendSingleReqMessage) finishes it. Results
 * carry resultCode "0" when signed in and "-1" (or the reply's code) otherwise, and are delivered on
 * the main thread.
 */
public class AccountAgent {

    private static final String ACCOUNT_TYPE = "com.ixlalor.account";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // The sign-in request that waits for the account app's reply, and its context.
    private static AccountNameTask.onReqAccountCallback<SignInAccount> pending;
    private static Context pendingContext;

    private static Account findAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean isLogin(Context context, String appId) {
        return findAccount(context) != null;
    }

    public static String getToken(Context context, String appId) {
        Account account = findAccount(context);
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, ACCOUNT_TYPE);
    }

    private static SignInAccount currentSignIn(Context context) {
        SignInAccount result = new SignInAccount();
        Account account = findAccount(context);
        result.isLogin = account != null;
        result.resultCode = result.isLogin ? "0" : "-1";
        result.resultMsg = result.isLogin ? "signed in" : "no account";
        if (account != null) {
            AccountManager manager = AccountManager.get(context);
            result.token = manager.peekAuthToken(account, ACCOUNT_TYPE);
            BasicUserInfo userInfo = new BasicUserInfo();
            userInfo.ssoid = manager.getUserData(account, "ssoid");
            userInfo.userName = account.name;
            result.userInfo = userInfo;
        }
        return result;
    }

    public static void getSignInAccount(Context context, String appId,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        MAIN.post(() -> {
            callback.onReqStart();
            callback.onReqFinish(currentSignIn(context));
        });
    }

    public static void reqSignInAccount(Context context, String appId,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (findAccount(context) != null) {
            getSignInAccount(context, appId, callback);
            return;
        }
        MAIN.post(callback::onReqStart);
        AccountManager.get(context).addAccount(ACCOUNT_TYPE, null, null, null, null, future -> {
            try {
                Bundle bundle = future.getResult();
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    pending = callback;
                    pendingContext = context;
                    return;
                }
            } catch (Exception e) {
                // No account app, or the request was refused: the result below reports "no account".
            }
            callback.onReqFinish(currentSignIn(context));
        }, MAIN);
    }

    /**
     * The account app's reply to the waiting sign-in request: result 30001001 with the token when it
     * signed in, another code when not.
     */
    public static void sendSingleReqMessage(UserEntity entity) {
        AccountNameTask.onReqAccountCallback<SignInAccount> callback = pending;
        if (callback == null) {
            return;
        }
        pending = null;
        SignInAccount result = currentSignIn(pendingContext);
        result.isLogin = entity.getResult() == 30001001;
        result.resultCode = result.isLogin ? "0" : String.valueOf(entity.getResult());
        result.resultMsg = entity.getResultMsg();
        if (result.isLogin) {
            result.token = entity.getAuthToken();
            if (result.userInfo == null) {
                result.userInfo = new BasicUserInfo();
            }
            result.userInfo.userName = entity.getUsername();
        }
        MAIN.post(() -> callback.onReqFinish(result));
    }

    public static void startAccountSettingActivity(Context context, String appId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(ACCOUNT_TYPE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
