/*
 * Holds the TV binding status and the text and URL for a bind button as public fields.
 */
package com.ixlalor.membership.sdk.data.bean;

import androidx.annotation.Keep;

@Keep
public class TVBindBean {
    public int bindStatus;
    public String summaryText;
    public String bindBtnText;
    public String bindUrl;
    public int userBindStatus;
}
