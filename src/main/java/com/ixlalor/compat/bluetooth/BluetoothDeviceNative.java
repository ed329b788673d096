/*
 * Reaches three BluetoothDevice members that cannot be called directly: the alias, whether the
 * device is connected, and removing its bond. Each method follows the same order. It uses
 * BluetoothDeviceWrapper when the first Utils.a() call is true, then has an OPRuntimeException
 * branch. Otherwise it looks up a no-argument method by name on BluetoothDevice, runs it against
 * the given device, and casts the result to the return type.
 */
package com.ixlalor.compat.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.bluetooth.BluetoothDeviceWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/**
 * 适配ROM中BluetoothDevice
 *
 * @see {@link BluetoothDevice}
 */
public class BluetoothDeviceNative {

    /**
     * 获取蓝牙设备的别名。
     *
     * @param bluetoothDevice
     * @return
     */
    public static String getAlias(BluetoothDevice bluetoothDevice) {
        if (Utils.a()) {
            return (String) BluetoothDeviceWrapper.getAlias(bluetoothDevice);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The String cast lets a null result through unchanged, whereas the boolean unboxing
            // in the other two methods would throw on null.
            Method method = MethodReflection.a(
                    BluetoothDevice.class,"getAlias");
            return (String)
                    MethodReflection.c(method, bluetoothDevice);
        }
    }

    /**
     * 隐藏API，判断配对设备是否连接
     * @param bluetoothDevice
     * @return
     */
    public static boolean isConnected(BluetoothDevice bluetoothDevice){
        if (Utils.a()) {
            return (boolean) BluetoothDeviceWrapper.isConnected(bluetoothDevice);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Same lookup shape as getAlias: the name only, with the device as the sole argument
            // to MethodReflection.c.
            Method method = MethodReflection.a(
                    BluetoothDevice.class, "isConnected");
            return (boolean)
                    MethodReflection.c(method, bluetoothDevice);
        }
    }

    /**
     * 隐藏API，删除此远程设备的绑定
     * @param bluetoothDevice
     * @return
     */
    public static boolean removeBond(BluetoothDevice bluetoothDevice) {
        if (Utils.a()) {
            return (boolean) BluetoothDeviceWrapper.removeBond(bluetoothDevice);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The boolean unboxing here throws NullPointerException if the reflective call yields
            // null.
            Method method = MethodReflection.a(
                    BluetoothDevice.class, "removeBond");
            return (boolean)
                    MethodReflection.c(method, bluetoothDevice);
        }
    }
}
