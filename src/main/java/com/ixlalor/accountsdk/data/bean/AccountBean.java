/*
 * Plain public-field holder for the signed-in user, with no logic. Any field a response leaves out
 * keeps its Java default of null, false or 0.
 */
package com.ixlalor.accountsdk.data.bean;

/**
 * The signed-in user as the account gateway returns it.
 */
public class AccountBean {
    public String token;
    public String userId;
    public String userName;
    public String openId;
    public String email;
    public boolean emailVerified;
    public boolean mobileVerified;
    public boolean auth;
    public boolean canModifyName;
    public int age;
    public long tokenValidTime;
    public long expireTime;
    public String mobileCountry;
    public String avatar;
    public String mobile;
    public String country;
}
