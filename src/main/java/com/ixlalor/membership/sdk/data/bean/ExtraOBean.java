/*
 * Wraps a list of IntentBean entries behind plain accessors; data stays null until setData is
 * called, and the list is stored as given.
 */
package com.ixlalor.membership.sdk.data.bean;

import java.util.List;

public class ExtraOBean {

    private List<IntentBean> data;

    public List<IntentBean> getData() {
        return data;
    }

    public void setData(List<IntentBean> data) {
        this.data = data;
    }

}
