package com.ixlalor.accountsdk;

import android.content.Context;

/**
 * Account events of the own-account SDK, registered with OPAuthAccount.addILoginListener.
 */
public interface ILoginListener {

    void onHeyAuthSuccess(Context context);

    void onHeyAuthCancel(Context context);

    void onLogin(Context context);

    void onLoginCancel(Context context);

    void onLogout(Context context);

    void onChanged(Context context);
}
