package com.ixlalor.membership.sdk.login;

/**
 * Sign-in result in one shape for both account implementations; passed to the web page as JSON.
 */
public class AuthUserInfo {
    public String userId;
    public String userName;
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String authToken;
    public String token;
}
