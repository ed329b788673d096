package com.ixlalor.accountsdk.data.bean;

/**
 * Client-credentials token of the gateway ("v2/oauth/token").
 */
public class AlitaOauthBean {
    public String access_token;
}
