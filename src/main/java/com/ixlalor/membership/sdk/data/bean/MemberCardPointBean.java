/*
 * Holds a point amount and a point page string as public fields; amount defaults to 0.
 */
package com.ixlalor.membership.sdk.data.bean;

public class MemberCardPointBean {

    public int amount;
    public String pointPage;
}
