// Stand-in for the vendor's StdID SDK (com.oplus.stdid.sdk.StdIDSDK), not the real SDK: it has no
// connection to the device ID service, so it always reports "not supported" and empty ids.
package com.oplus.stdid.sdk;

import android.content.Context;

import com.oplus.stdid.bean.StdIDInfo;

public class StdIDSDK {

    /**
     * There is no ID service to connect to, so this does nothing.
     */
    public static void init(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    /**
     * types is a mask of StdIDInfo.TYPE_*; without the ID service every id is empty.
     */
    public static StdIDInfo getStdIds(Context context, int types) {
        return new StdIDInfo("", "");
    }
}
