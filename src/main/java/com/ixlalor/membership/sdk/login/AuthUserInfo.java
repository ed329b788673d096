package com.ixlalor.membership.sdk.login;

import androidx.annotation.Keep;

/**
 * Account state handed to listeners and, as JSON, to the page.
 */
@Keep
public class AuthUserInfo {
    public String userId;
    public String userName;
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String authToken;
    public String token;

    public AuthUserInfo() {
    }
}
