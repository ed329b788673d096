/*
 * Builds the shared metadata bundle that is attached to outgoing client requests. getBundle picks
 * the data Bundle from one of three process-bridge client types, or makes a fresh one.
 * attachCommonBundle nests a bundle made by buildCommonBundle under "msp_sdk_common_bundle",
 * reusing the kit name already stored in the target.
 */
package com.heytap.mspsdk.util;

import android.os.Bundle;

import com.heytap.mspsdk.core.SdkRunTime;
import com.opos.process.bridge.client.BaseActivityClient;
import com.opos.process.bridge.client.BaseProviderClient;
import com.opos.process.bridge.client.BaseServiceClient;

public class CommonBundleUtil {

    /**
     * Any argument that is not one of the three client types, including null, yields a new empty
     * Bundle.
     */
    public static Bundle getBundle(Object mspBaseClientInterface) {
        Bundle bundle;
        if (mspBaseClientInterface instanceof BaseProviderClient) {
            bundle = ((BaseProviderClient) mspBaseClientInterface).getData();
        } else if (mspBaseClientInterface instanceof BaseServiceClient) {
            bundle = ((BaseServiceClient) mspBaseClientInterface).getData();
        } else if (mspBaseClientInterface instanceof BaseActivityClient) {
            bundle = ((BaseActivityClient) mspBaseClientInterface).getData();
        } else {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * When commonBundle is null, the target comes from getBundle. The kit name read from the
     * target (null if absent) is copied into the nested bundle, and the same target is returned
     * after the put.
     */
    public static Bundle attachCommonBundle(Object clientInterfaceOrBundle, Bundle commonBundle) {
        if (commonBundle == null) {
            commonBundle = getBundle(clientInterfaceOrBundle);
        }
        Bundle mspSdkCommonBundle = buildCommonBundle(commonBundle.getString("msp_sdk_kit_name"));
        commonBundle.putBundle("msp_sdk_common_bundle", mspSdkCommonBundle);
        return commonBundle;
    }

    public static Bundle buildCommonBundle(String kitName) {
        Bundle mspSdkCommonBundle = new Bundle();
        mspSdkCommonBundle.putInt("msp_sdk_version_code", 2000114);
        mspSdkCommonBundle.putString("msp_sdk_verison_name", "2.0.1.14");
        // The calling package name is taken through SdkRunTime at build time, so each call reads
        // it again.
        mspSdkCommonBundle.putString("msp_sdk_calling_pkg", SdkRunTime.d().b().getPackageName());
        mspSdkCommonBundle.putString("msp_sdk_kit_name", kitName);
        Bundle ipcTimeRecordBundle = new Bundle();

        // The nested time-recorder bundle starts empty.
        mspSdkCommonBundle.putBundle("msp_sdk_ipc_time_recorder_bundle", ipcTimeRecordBundle);

        return mspSdkCommonBundle;
    }

}
