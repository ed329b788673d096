/*
 * Holds the broadcast action string for a change of active hearing-aid device. Both branches of
 * the static block assign the same literal, so the field holds that value whichever way Utils.a()
 * answers.
 */
package com.ixlalor.compat.bluetooth;

import com.ixlalor.utils.Utils;

/**
 * 适配ROM中BluetoothHearingAid
 *
 * @see {@link BluetoothHearingAid}
 */
public class BluetoothHearingAidNative {

    /**
     * 蓝牙助听器事件广播
     */
    public static String ACTION_ACTIVE_DEVICE_CHANGED;
    static {
        if (Utils.a()) {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.hearingaid.profile.action.ACTIVE_DEVICE_CHANGED";
        } else {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.hearingaid.profile.action.ACTIVE_DEVICE_CHANGED";
        }
    }
}
