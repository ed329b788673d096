/*
 * Holds the broadcast action string for a change of active A2DP device. The static block assigns
 * the same literal on both branches, so the value does not depend on Utils.a().
 */
package com.ixlalor.compat.bluetooth;

import com.ixlalor.utils.Utils;

/**
 * 适配ROM中BluetoothA2dp
 *
 * @see {@link BluetoothA2dp}
 */
public class BluetoothA2dpNative {
    /**
     * 蓝牙a2dp事件广播
     */
    public static String ACTION_ACTIVE_DEVICE_CHANGED;
    static {
        if (Utils.a()) {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
        } else {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";
        }
    }
}
