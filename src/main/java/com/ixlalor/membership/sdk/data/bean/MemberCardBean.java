/*
 * Groups a member card's details and its point information in two public fields, either of which
 * may be null.
 */
package com.ixlalor.membership.sdk.data.bean;

public class MemberCardBean {

    public MemberCardDetailBean memberTvCard;
    public MemberCardPointBean pointInfo;

}
