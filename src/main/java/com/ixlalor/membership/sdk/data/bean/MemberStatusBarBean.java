/*
 * Holds a status bar colour string and an isLight flag, both public and unset by default.
 */
package com.ixlalor.membership.sdk.data.bean;

public class MemberStatusBarBean {
    public String color;
    public boolean isLight;
}
