/*
 * Holds a member card's display, status and pricing fields, all public. expireStatus is a boxed
 * Integer and can be null, while the primitive fields default to zero or false.
 */
package com.ixlalor.membership.sdk.data.bean;

public class MemberCardDetailBean {

    public String numberText;
    public String title;
    public Integer expireStatus;
    public String expireChar;
    public String summary;
    public String bgImage;
    public String avatarIcon;
    public float memberStatus;
    public float level;
    public String oriPriceText;
    public String salePriceText;
    public String priceUnitText;
    public String benefitPage;
    public boolean error;
    public long expire;

}
