package com.ixlalor.accountsdk.data.bean;

/**
 * Gateway domain for a region, as the router returns it; AppRepository caches it as JSON.
 */
public class AlitaDomainBean {
    public String countryCode;
    public String domain;
}
