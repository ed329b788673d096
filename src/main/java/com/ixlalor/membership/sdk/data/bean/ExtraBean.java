package com.ixlalor.membership.sdk.data.bean;

/**
 * One intent extra: its value as text, and the type (int, long, String, ...) to put it as.
 */
public class ExtraBean {

    private String type;
    private String extra;

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
