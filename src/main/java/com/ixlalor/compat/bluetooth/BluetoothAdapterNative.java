/*
 * Supplies a BLE adapter state constant and a way to enable Bluetooth without auto-connecting.
 * Between BluetoothAdapterWrapper, an OPRuntimeException and a reflective call, the choice is made
 * from Utils.a().
 */
package com.ixlalor.compat.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.bluetooth.BluetoothAdapterWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/**
 * 适配ROM中BluetoothAdapter
 *
 * @see {@link BluetoothAdapter}
 */
public class BluetoothAdapterNative {

    public static int STATE_BLE_TURNING_OFF;
    static {
        // Either branch stores 0x10, so the constant is the same whichever way the check goes.
        if (Utils.a()) {
            STATE_BLE_TURNING_OFF = 0x10;
        }else {
            STATE_BLE_TURNING_OFF = 0x10;
        }
    }

    /**
     * 蓝牙不自动连接
     * @param bluetoothAdapter
     * @return
     */
    public static boolean enableNoAutoConnect(BluetoothAdapter bluetoothAdapter) {
        if (Utils.a()) {

           return BluetoothAdapterWrapper.enableNoAutoConnect(bluetoothAdapter);
        }else if (Utils.a()){
            throw new OPRuntimeException("not Supported");
        } else {
            // The method is looked up by name with no parameter types, matching the no-argument
            // enableNoAutoConnect. Because the result is unboxed to boolean, a null result would
            // throw NullPointerException.
            Method method = MethodReflection.a(BluetoothAdapter.class,
                            "enableNoAutoConnect");
            return (boolean)
                            MethodReflection.c(method, bluetoothAdapter);
        }
    }
}
