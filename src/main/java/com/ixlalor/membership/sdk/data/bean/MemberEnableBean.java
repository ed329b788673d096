/*
 * Carries a single open flag, which is false until set.
 */
package com.ixlalor.membership.sdk.data.bean;

public class MemberEnableBean {

    public boolean open;
}
