/*
 * Provides the headset active-device broadcast action and a way to read a headset's audio state
 * for one device. getAudioState goes through BluetoothHeadsetWrapper when Utils.b("10.14.0") is
 * true. Otherwise it looks up getAudioState(BluetoothDevice) on BluetoothHeadset by reflection.
 */
package com.ixlalor.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.ixlalor.inner.bluetooth.BluetoothHeadsetWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/**
 * 适配ROM中BluetoothHeadset
 *
 * @see {@link BluetoothHeadset}
 */
public class BluetoothHeadsetNative {
    /**
     * 蓝牙headset事件广播
     */
    public static String ACTION_ACTIVE_DEVICE_CHANGED;
    static {
        // Both branches assign the same literal.
        if (Utils.a()) {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED";
        } else {
            ACTION_ACTIVE_DEVICE_CHANGED =
                    "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED";
        }
    }

    /**
     * 当前蓝牙音频状态。
     *
     * @param headset BluetoothHeadset
     * @param device 获取蓝牙设备
     * @return int
     */
    public static int getAudioState(BluetoothHeadset headset, BluetoothDevice device) {
        if (Utils.b("10.14.0")) {
            return (int) BluetoothHeadsetWrapper.getAudioState(headset, device);
        } else {
            Method method = MethodReflection.b(
                    BluetoothHeadset.class, "getAudioState", BluetoothDevice.class);
            // This path casts to Integer and unboxes on return, so a null result would throw
            // NullPointerException. Unlike the other compat methods, this one has no
            // OPRuntimeException branch.
            return (Integer) MethodReflection.d(method, headset, device);
        }
    }
}
