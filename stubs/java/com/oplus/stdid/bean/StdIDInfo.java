// Stand-in for the vendor's StdID SDK bean (com.oplus.stdid.bean.StdIDInfo), not the real SDK.
package com.oplus.stdid.bean;

public class StdIDInfo {

    public static final int TYPE_GUID = 1;
    public static final int TYPE_DUID = 1 << 1;

    private final String guid;
    private final String duid;

    public StdIDInfo(String guid, String duid) {
        this.guid = guid;
        this.duid = duid;
    }

    public String getGuid() {
        return guid;
    }

    public String getDuid() {
        return duid;
    }
}
