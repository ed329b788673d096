/*
 * Stores the signed-in account's token and user id through SPUtils and tells registered
 * IAccountListener objects about login, logout and token refresh. Sign-in, token refresh and the
 * account page are handed to OpAuthHelper, whose asynchronous callbacks write results back through
 * setAccountInfo before listeners are told. One instance, created by the nested Singleton holder,
 * owns the listener set that register and unregister change and the notify methods walk.
 * startLoginActivity also posts start, success and failure events to OBusHelper with the caller's
 * source_from value and the device id.
 */
package com.ixlalor.membership.sdk.data.repository.account;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.membership.sdk.login.AuthUserInfo;
import com.ixlalor.membership.sdk.login.OpAuthHelper;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.FirebaseAnalyticsHelper;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.sdk.utils.SplitUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRepository {

    private AccountRepository() {}

    /**
     * Holder class: INSTANCE is built when Singleton is first initialized, which the JVM does once
     * under its class-initialization lock, so concurrent first calls still share one
     * AccountRepository.
     */
    public static final class Singleton {
        private static final AccountRepository INSTANCE = new AccountRepository();

        private Singleton() {}

        //内部类中定义实例
        public static AccountRepository getInstance() {
            return Singleton.INSTANCE;
        }
    }

    public static AccountRepository getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Concurrent key set, so the notify loops can run while another thread registers or
     * unregisters without a ConcurrentModificationException; adding a listener already present has
     * no effect.
     */
    private final Set<IAccountListener> accountListeners = ConcurrentHashMap.newKeySet();

    /**
     * Reads the token from OpAuthHelper, not the value setAccountInfo stored under account_token.
     */
    public String getToken() {
        return OpAuthHelper.get().getToken();
    }

    /**
     * Passing empty strings, as logout and refreshToken do, overwrites both stored keys and sets
     * the analytics user id to empty.
     */
    public void setAccountInfo(Context context, String token, String userId) {
        SPUtils.applyString(context, "account_token", token);
        SPUtils.applyString(context, "user_id", userId);
        FirebaseAnalyticsHelper.INSTANCE.setUserId(userId);
    }

    public void logout(Context context) {
        setAccountInfo(context, "", "");
        // Runs after the stored values are cleared; every registered listener gets onLogout with
        // this context.
        notifyLogoutEvent(context);
    }

    /**
     * The token argument is only checked for emptiness and is not passed on; any new token comes
     * from OpAuthHelper.
     */
    public void refreshToken(Context context, String token, IAccountListener listener) {
        // Signed out: clear the stored values and report completion at once.
        if (!OpAuthHelper.get().isLogin()) {
            setAccountInfo(context, "", "");
            loginComplete(listener);
            return;
        }
        if(OpAuthHelper.get().isLogin() && TextUtils.isEmpty(token)) {
            // Signed in but the caller has no token: start sign-in and report completion now,
            // before the sign-in result arrives.
            startLoginActivity(context,"","refreshToken");
            loginComplete(listener);
            return;
        }
        // On a pad in a real split window it returns with no refresh and no loginComplete call, so
        // the listener hears nothing.
        if (SplitUtils.INSTANCE.isPad() && SplitUtils.INSTANCE.isRealSplitWindow()) {
            return;
        }
        //refresh token
        OpAuthHelper.get().refreshToken(loginAuthResult -> {
            // Only a signed-in result with a non-empty token is stored and passed on;
            // loginComplete runs either way.
            if (loginAuthResult.isLogin && !TextUtils.isEmpty(loginAuthResult.token)) {
                setAccountInfo(context, loginAuthResult.token, loginAuthResult.userId);
                notifyRefreshToken(loginAuthResult.token);
            }
            loginComplete(listener);
        });
    }

    public void register(IAccountListener listener) {
        if (listener == null) {
            return;
        }
        // The set is already concurrent; the lock also serializes register against unregister.
        synchronized(this) {
            accountListeners.add(listener);
        }
    }

    public void unregister(IAccountListener listener) {
        if (listener == null) {
            return;
        }
        synchronized(this) {
            accountListeners.remove(listener);
        }
    }

    /**
     * Also called for failed sign-ins, so listeners then receive an authUserInfo whose isLogin is
     * false.
     */
    private void notifyLoginEvent(String source, AuthUserInfo authUserInfo) {
        for (IAccountListener listener : accountListeners) {
            listener.onLogin(source, authUserInfo);
        }
    }

    private void notifyLogoutEvent(Context context) {
        for (IAccountListener listener : accountListeners) {
            listener.onLogout(context);
        }
    }

    /**
     * Null-safe, so refreshToken callers may pass no listener.
     */
    private void loginComplete(IAccountListener listener) {
        if (listener != null) {
            listener.loginComplete();
        }
    }

    // Only the first registered listener is told about the new token
    private void notifyRefreshToken(String token) {
        // With no listeners registered the new token is not delivered anywhere.
        for (IAccountListener listener : accountListeners) {
            listener.refreshToken(token);
            return;
        }
    }

    /**
     * 进入登录页面
     */
    public void startLoginActivity(Context context, String source, String sourceFrom) {
        // Read once here so the result callback can add it to its event params.
        String deviceId = DeviceUtils.getDeviceId(context);
        OpAuthHelper.get().reqSignInAccount(sourceFrom, source, authUserInfo -> {
            if(authUserInfo.isLogin) {
                setAccountInfo(context,authUserInfo.token,authUserInfo.userId);
            }
            // Listeners hear every outcome, success or not.
            notifyLoginEvent(source,authUserInfo);
            HashMap<String, Object> params = new HashMap<>();
            if(authUserInfo.isLogin) {
                params.put("source_from", sourceFrom);
                params.put("oneplusdi",deviceId);
                OBusHelper.INSTANCE.onEvent("user_login_account_succeed",params);
            } else {
                // Failure events add OpAuthHelper's result code and message to the same two keys a
                // success event sends.
                params.put("err_code", authUserInfo.resultCode);
                params.put("error_message", authUserInfo.resultMsg);
                params.put("source_from", sourceFrom);
                params.put("oneplusdi",deviceId);
                OBusHelper.INSTANCE.onEvent("user_login_account_failed",params);
            }
        });
        // The start event is posted once reqSignInAccount has been called, whatever the sign-in
        // outcome turns out to be.
        HashMap<String, Object> params = new HashMap<>();
        params.put("source_from", sourceFrom);
        params.put("oneplusdi",DeviceUtils.getDeviceId(context));
        OBusHelper.INSTANCE.onEvent("user_login_start", params);

    }

    public void startUserDetailActivity() {
        OpAuthHelper.get().toAccountInfoPage();
    }

}
