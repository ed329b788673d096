package com.ixlalor.accountsdk;

import android.content.Context;

import com.ixlalor.accountsdk.auth.factory.Oauth;
import com.ixlalor.accountsdk.auth.factory.OthersOauth;
import com.ixlalor.accountsdk.config.OPAccountConfig;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver;
import com.ixlalor.accountsdk.utils.OPUtils;

/**
 * Entry point of the own-account SDK. initConfig stores the config that OPAccountConfigProxy
 * then serves to the SDK (hosts, client credentials, signing key); the account operations go to
 * the stored-token implementation OthersOauth, and login events reach the listeners through
 * AccountSDKReceiver.
 */
public class OPAuthAccount {

    private static final OPAuthAccount INSTANCE = new OPAuthAccount();

    private final Oauth oauth = new OthersOauth();

    private OPAuthAccount() {
    }

    public static void initConfig(OPAccountConfig config) {
        OPAccountConfigProxy.setConfig(config);
        // the receiver hears the account app, whose broadcasts count only where it is used
        if (OPUtils.useAccountApp()) {
            AccountSDKReceiver.getInstance().register(config.getContext());
        }
    }

    public static OPAuthAccount getInstance() {
        return INSTANCE;
    }

    public void addILoginListener(ILoginListener listener) {
        AccountSDKReceiver.getInstance().addListener(listener);
    }

    public void getAccountBean(Context context, AccountResult<AccountBean> result) {
        oauth.getAccountBean(context, result);
    }

    public String getToken(Context context) {
        return oauth.getToken(context);
    }

    public boolean isLogin(Context context) {
        return oauth.isLogin(context);
    }

    public void startLoginActivity(Context context) {
        oauth.startLoginActivity(context);
    }

    public void startUserDetailActivity(Context context) {
        oauth.startUserDetailActivity(context);
    }
}
