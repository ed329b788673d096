// Stand-in for the system account SDK (com.heytap.usercenter.accountsdk), not the real SDK: only
// the members the app calls.
package com.heytap.usercenter.accountsdk.model;

/**
 * Stand-in for the vendor account SDK user info (not on Maven Central).
 */
public class BasicUserInfo {
    public String ssoid;
    public String userName;
}
