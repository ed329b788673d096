/*
 * Implements AccountAgentInterface by delegating to an installed account app: quick queries go
 * through OPAccountProviderHelper, interactive flows through AccountManager and OPAccountHelper,
 * and user info is fetched by OPNetworkHelper. The account app's version code is cached in a
 * static field and gates features: 350 is the minimum for tokens and sign-in, and 480 selects the
 * newer user-name and settings entry points. Asynchronous results reach callers either as
 * UserEntity messages on a Handler kept in replyHandler or as SignInAccount objects passed to
 * onReqAccountCallback.onReqFinish. reqToken and reqReSignin set replyHandler, and sendReply
 * clears it, so later sendSingleReqMessage calls send nothing until a new request sets it again.
 */
package com.heytap.opnearmesdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.usercenter.helper.NoNetworkUtil;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.IEnvConstant;

import java.io.IOException;
import java.util.concurrent.Executors;

public class OPNearMeAccountAgentWrapper implements AccountAgentInterface {

    /**
     * -1 means not yet known; once a lookup succeeds the value is kept for the rest of the
     * process, and while the package cannot be found it stays -1 and is looked up again on the
     * next call.
     */
    public static int accountVersionCode = -1;
    /**
     * Holds the most recent sign-in outcome; each finished request replaces it before handing it
     * to the callback.
     */
    public SignInAccount signInAccount;
    /**
     * Handler of the pending reqToken or reqReSignin request, used by sendSingleReqMessage.
     */
    public Handler replyHandler;

    public OPNearMeAccountAgentWrapper() {

    }

    /**
     * Any failure of getPackageInfo, such as the package not being installed, is swallowed and
     * leaves the cached value at -1.
     */
    public static int queryVersionCode(Context context) {
        if (accountVersionCode < 0) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo installedAppInfo = pm.getPackageInfo(OPConstants.accountPackage, 0);
                accountVersionCode = installedAppInfo.versionCode;
            } catch (Exception e) {
            }

        }
        return accountVersionCode;
    }

    private static int getVersionCode(Context context) {
        if (accountVersionCode < 0) {
            accountVersionCode = queryVersionCode(context);
        }
        return accountVersionCode;
    }

    /**
     * Example: version 349 returns false and posts a 30003044 UserEntity to the handler; a missing
     * package (-1) fails the same way; with a null handler only false is returned.
     */
    public static boolean isVersionSupported(Context context, Handler handler) {
        if (accountVersionCode < 0) {
            accountVersionCode = queryVersionCode(context);
        }
        if (accountVersionCode >= 350) {
            return true;
        }
        sendErrorMessage(handler, "OP Account version is too low");
        return false;
    }

    public static void sendErrorMessage(Handler handler, String msg) {
        if (handler != null) {
            // obtainMessage ties the message to this handler, so sendMessage delivers it there.
            Message message = handler.obtainMessage();
            message.obj = new UserEntity(30003044, msg, "", "");
            handler.sendMessage(message);
        }
    }

    /**
     * Fails early with a clear message instead of a later NullPointerException deep inside a
     * framework call.
     */
    public final void checkContext(Context context) {
        if (context == null) {
            throw new NullPointerException("Please check context, it must not be null");
        }
    }

    @Override
    public void init(Context context, IStatistics iStatistics, IEnvConstant iEnvConstant) {

    }

    /**
     * Login is inferred purely from the provider returning a non-empty token; no network check is
     * made.
     */
    @Override
    public boolean isLogin(Context context, String s) {
        checkContext(context);
        boolean isLogin = false;
        String token = OPAccountProviderHelper.getOplusToken(context, s);
        isLogin = token != null;
        return isLogin;
    }

    /**
     * An unknown version (-1) is below 480 and so uses the older provider method.
     */
    @Override
    public String getUserName(Context context, String callerPackage) {
        if (getVersionCode(context) >= 480) {
            return OPAccountProviderHelper.getHeytapUserName(context, callerPackage);
        } else {
            return OPAccountProviderHelper.getUserName(context, callerPackage);
        }
    }

    /**
     * The handler passed to the version check is null, so an unsupported version just yields null
     * with no message; the token is then read a second time after isLogin has already read it
     * once.
     */
    @Override
    public String getToken(Context context, String callerPackage) {
        checkContext(context);
        if (!isVersionSupported(context, null)) {
            return null;
        }
        boolean isLogined = isLogin(context, callerPackage);
        if (!isLogined) {
            return null;
        }
        return OPAccountProviderHelper.getOplusToken(context, callerPackage);
    }

    /**
     * The account name and the token come from two separate provider calls; deviceId and ssoid are
     * always left null.
     */
    @Override
    public AccountEntity getAccountEntity(Context context, String callerPackage) {
        boolean isLogined = isLogin(context, callerPackage);
        if (isLogined) {
            AccountResult finalAccountResult = OPAccountProviderHelper.getAccountInfo(context, callerPackage);
            if (finalAccountResult != null) {
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.accountName = finalAccountResult.accountName;
                accountEntity.authToken = OPAccountProviderHelper.getOplusToken(context, callerPackage);
                accountEntity.deviceId = null;
                accountEntity.ssoid = null;
                return accountEntity;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Fixed answers: this agent reports neither version 320 support nor account country support.
     */
    @Override
    public boolean isVersionUpV320(Context context) {
        return false;
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        checkContext(context);
        return OPUtils.isUserCenterInstalled(context);
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return false;
    }

    @Override
    public String reqAccountCountry(Context context) {
        return null;
    }

    /**
     * Always uses the newer provider method, whatever the account app version.
     */
    @Override
    public String getAccountName(Context context, String callerPackage) {
        return OPAccountProviderHelper.getHeytapUserName(context, callerPackage);
    }

    /**
     * Start and loading are signalled before any work. The anonymous Handler is created on the
     * calling thread, so that thread needs a Looper. A UserEntity with result 30001001 leads to a
     * user info request; any other entity, including the 30003044 version error, finishes with
     * code "1002".
     */
    @Override
    public void reqSignInAccount(Context context, String packageName, AccountNameTask.onReqAccountCallback onReqAccountCallback) {
        if (onReqAccountCallback != null) {
            onReqAccountCallback.onReqStart();
            onReqAccountCallback.onReqLoading();
        }
        reqReSignin(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                UserEntity entity = (UserEntity) msg.obj;
                if (entity != null && entity.getResult() == 30001001) {
                    requestUserInfo(context, entity.getAuthToken(), onReqAccountCallback);
                } else {
                    if (onReqAccountCallback != null) {
                        signInAccount = new SignInAccount();
                        signInAccount.isLogin = false;
                        signInAccount.resultCode = "1002";
                        signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
                        onReqAccountCallback.onReqFinish(signInAccount);
                    }
                }
            }
        }, packageName);
    }

    @Override
    public void getSignInAccount(Context context, String packageName, AccountNameTask.onReqAccountCallback onReqAccountCallback) {
        if (onReqAccountCallback != null) {
            onReqAccountCallback.onReqStart();
            onReqAccountCallback.onReqLoading();
        }

        // The token is fetched with an empty caller package.
        String token = OPAccountProviderHelper.getOplusToken(context, "");

        if (!TextUtils.isEmpty(token)) {
            requestUserInfo(context, token, onReqAccountCallback);
            return;
        }

        // Without a token the callback finishes with "1001" and no network request is made.
        if (onReqAccountCallback != null) {
            signInAccount = new SignInAccount();
            signInAccount.isLogin = false;
            signInAccount.resultCode = "1001";
            signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
            onReqAccountCallback.onReqFinish(signInAccount);
        }
    }

    /**
     * Uses the first account of the configured type and runs an OPAccountTask on a new
     * single-thread executor to resolve the AccountManager future. With no account the method
     * returns early and the listener is never called.
     */
    public final void fetchAuthToken(Context context, OPAccountTask.OnTaskFinishedListener listener) {
        OPAccountTask opAccountAsync = new OPAccountTask();
        AccountManager accountManager = AccountManager.get(context);
        String opType = OPConstants.accountType;
        Account[] opAccount = accountManager.getAccountsByType(opType);

        if (opAccount.length <= 0) {
            return;
        }

        AccountManager manager = AccountManager.get(context);
        AccountManagerFuture future = manager.getAuthToken(
                opAccount[0],
                opType,
                null,
                null,
                null,
                null
        );
        opAccountAsync.executeOnExecutor(Executors.newSingleThreadExecutor(), future);
        opAccountAsync.setOnAccountDataFinishedListener(listener);
    }

    /**
     * Translates the task outcome into a UserEntity for replyHandler: 30001002 on failure, or
     * 30001001 carrying "username" and "oplustoken" from the result Bundle.
     */
    public final void fetchAccountInfo(final Context context) {
        fetchAuthToken(context, new OPAccountTask.OnTaskFinishedListener() {
            @Override
            public void onTaskFailed() {
                UserEntity entity = new UserEntity();
                entity.setResult(30001002);
                entity.setResultMsg("get account info failed");
                sendSingleReqMessage(entity);
            }

            @Override
            public void onTaskSuccessfully(Bundle result) {
                UserEntity entity = new UserEntity();
                entity.setResult(30001001);
                entity.setResultMsg("success");
                entity.setUsername(result.getString("username"));
                entity.setAuthToken(result.getString("oplustoken"));
                sendSingleReqMessage(entity);
            }
        });
    }

    /**
     * The handler is stored before the version check, so the version error and any later reply
     * from fetchAccountInfo go to it. A logged-in user gets account info directly; otherwise the
     * account app is asked for an account first.
     */
    @Override
    public void reqToken(Context context, Handler handler, String packageName) {
        checkContext(context);
        replyHandler = handler;
        if (!isVersionSupported(context, handler)) {
            return;
        }
        boolean isLogined = isLogin(context, packageName);
        if (isLogined) {
            fetchAccountInfo(context);
        } else {
            OPAccountHelper.requestAccount(context, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {

                        // A visible account triggers the info fetch, but the returned activity
                        // action is still dispatched afterwards in either case.
                        if (future.getResult().getInt("visibility") == AccountManager.VISIBILITY_VISIBLE) {
                            //登陆成功
                            fetchAccountInfo(context);
                        }
                        String action = future.getResult().getString("extra_activity_action");
                        dispatchAccountAction(action, context, packageName);
                    } catch (OperationCanceledException e) {
                        e.printStackTrace();
                        // Failures map to codes: cancellation 30001004, I/O or authenticator
                        // errors 30001002, a missing activity 30003043; each is sent through
                        // sendReply, which also clears replyHandler.
                        sendReply(handler, new UserEntity(30001004, "Already canceled!", "", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendReply(handler, new UserEntity(30001002, e.getMessage(), "", ""));
                    } catch (AuthenticatorException e) {
                        e.printStackTrace();
                        sendReply(handler, new UserEntity(30001002, e.getMessage(), "", ""));
                    } catch (ActivityNotFoundException e) {
                        sendReply(handler, new UserEntity(30003043, "usercenter is not exist!", "", ""));
                    }
                }
            });
        }
    }

    /**
     * The offline check runs only when a callback exists; with a null callback the network request
     * is made even without a connection.
     */
    public final void requestUserInfo(final Context context, final String token, final AccountNameTask.onReqAccountCallback callback) {

        if (!NoNetworkUtil.isConnectNet(context) && callback != null) {
            signInAccount = new SignInAccount();
            signInAccount.isLogin = false;
            signInAccount.resultCode = "2001";
            signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
            callback.onReqFinish(signInAccount);
            return;
        }

        // The cached version code is passed to OPNetworkHelper along with the token.
        int version = getVersionCode(context);

        AccountNameTask.onReqAccountCallback<UCCommonResponse<BasicUserInfo>> accountCallback = new AccountNameTask.onReqAccountCallback<UCCommonResponse<BasicUserInfo>>() {

            // Success gives "1000" with the token and user info. An error with code "3040" uses
            // the local status message, any other error code keeps the server's message, and a
            // null response or missing error object gives "1003".
            @Override
            public void onReqFinish(UCCommonResponse t) {
                signInAccount = new SignInAccount();
                if (t != null && t.isSuccess()) {
                    signInAccount.isLogin = true;
                    signInAccount.resultCode = "1000";
                    signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
                    signInAccount.token = token;
                    signInAccount.userInfo = (BasicUserInfo) t.data;
                } else {
                    signInAccount.isLogin = false;
                    if (t != null && t.error != null) {
                        signInAccount.resultCode = t.error.code;
                        if ("3040".equals(signInAccount.resultCode)) {
                            signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
                        } else {
                            signInAccount.resultMsg = t.error.message;
                        }
                    } else {
                        signInAccount.resultCode = "1003";
                        signInAccount.resultMsg = OPStatusCodeUtil.getStatusMessage(signInAccount.resultCode);
                    }

                }
                if (callback != null) {
                    callback.onReqFinish(signInAccount);
                }
            }

            // Left empty because the outer callback already received start and loading before the
            // request began.
            @Override
            public void onReqStart() {

            }

            @Override
            public void onReqLoading() {

            }
        };

        OPNetworkHelper.requestTask(context, version, token, accountCallback);

    }

    /**
     * Maps "login", "usercenter" and "opauth" to the matching OPAccountHelper screen; a null or
     * unknown action does nothing.
     */
    public final void dispatchAccountAction(String action, Context context, String callerPkgName) {
        if (action == null) {
            return;
        }
        if ("login".equals(action)) {
            OPAccountHelper.startLogin(context, callerPkgName);
        } else if ("usercenter".equals(action)) {
            OPAccountHelper.startUserCenter(context, callerPkgName);
        } else if ("opauth".equals(action)) {
            OPAccountHelper.startAuth(context, callerPkgName);
        }
    }

    @Override
    public void sendSingleReqMessage(UserEntity entity) {
        if (replyHandler != null) {
            sendReply(replyHandler, entity);
        }
    }

    /**
     * Clears replyHandler even when the handler passed in is a different one, so one reply ends
     * the pending request.
     */
    public final void sendReply(Handler handler, UserEntity entity) {

        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.obj = entity;
        handler.sendMessage(message);
        replyHandler = null;
    }

    /**
     * A logged-in user goes straight to the auth screen and this method sends no message itself;
     * otherwise the flow matches reqToken, including the same error codes.
     */
    @Override
    public void reqReSignin(Context context, Handler handler, String packageName) {
        checkContext(context);
        replyHandler = handler;

        if (!isVersionSupported(context, handler)) {
            return;
        }

        boolean isLogined = isLogin(context, packageName);
        if (isLogined) {
            OPAccountHelper.startAuth(context, packageName);
        } else {
            OPAccountHelper.requestAccount(context, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        String action;
                        if (future.getResult().getInt("visibility") == AccountManager.VISIBILITY_VISIBLE) {
                            //登陆成功
                            fetchAccountInfo(context);
                        }

                        // The action is dispatched whether or not the account turned out to be
                        // visible.
                        action = future.getResult().getString("extra_activity_action");
                        dispatchAccountAction(action, context, packageName);
                    } catch (OperationCanceledException e) {
                        e.printStackTrace();
                        sendReply(handler, new UserEntity(30001004, "Already canceled!", "", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendReply(handler, new UserEntity(30001002, e.getMessage(), "", ""));
                    } catch (AuthenticatorException e) {
                        e.printStackTrace();
                        sendReply(handler, new UserEntity(30001002, e.getMessage(), "", ""));
                    } catch (ActivityNotFoundException e) {
                        sendReply(handler, new UserEntity(30003043, "usercenter is not exist!", "", ""));
                    }
                }
            });

        }
    }

    /**
     * Version 480 or higher opens the account settings screen and older versions open the user
     * center; a missing activity is printed and otherwise ignored.
     */
    @Override
    public void startAccountSettingActivity(Context context, String packageName) {
        checkContext(context);

        if (getVersionCode(context) >= 480) {
            try {
                OPAccountHelper.startAccountSetting(context, packageName);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                OPAccountHelper.startUserCenter(context, packageName);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When not logged in, a result with code 30003042 is returned instead of null; when logged in,
     * the result can still be null if the provider call fails.
     */
    @Override
    public AccountResult getAccountResult(Context context, String callerPackage) {
        if (isLogin(context, callerPackage)) {
            return OPAccountProviderHelper.getAccountInfo(context, callerPackage);
        } else {
            AccountResult accountResult = new AccountResult();
            accountResult.setCanJump2Bind(false);
            accountResult.setOldUserName(null);
            accountResult.setResultCode(30003042);
            accountResult.setResultMsg("usercenter has none account");
            return accountResult;
        }
    }

    /**
     * Logging out is left to the user: this only opens the account settings screen, with an empty
     * package name.
     */
    @Override
    public void reqLogout(Context context, String callerPackage) {
        startAccountSettingActivity(context, "");
    }

}
