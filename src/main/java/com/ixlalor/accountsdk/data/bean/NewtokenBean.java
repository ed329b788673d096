package com.ixlalor.accountsdk.data.bean;

/**
 * Account token returned by the token exchange.
 */
public class NewtokenBean {
    public String token;
}
