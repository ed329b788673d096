package com.heytap.usercenter.accountsdk.model;

/**
 * Stand-in for the vendor account SDK user info (not on Maven Central).
 */
public class BasicUserInfo {
    public String ssoid;
    public String userName;
}
