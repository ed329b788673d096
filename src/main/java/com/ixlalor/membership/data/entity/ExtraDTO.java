/*
 * Holds a list of IntentInfo items under a data property, read and replaced through a getter and
 * setter.
 */
package com.ixlalor.membership.data.entity;

import java.util.List;

public class ExtraDTO {

    private List<IntentInfo> data;

    public List<IntentInfo> getData() {
        return data;
    }

    public void setData(List<IntentInfo> data) {
        this.data = data;
    }
}
