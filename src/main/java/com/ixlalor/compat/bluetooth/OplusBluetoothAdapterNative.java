/*
 * Adds, queries and removes a Bluetooth device as a carkit through OplusBluetoothAdapter. Each
 * method first checks VersionUtils.j() and throws UnSupportedApiVersionException when it is false.
 * Otherwise it looks up the named method taking one BluetoothDevice, gets the adapter from the
 * static getOplusBluetoothAdapter factory, and runs the method on it with the device. No state is
 * kept between calls, so the adapter and the Method are fetched anew each time.
 */
package com.ixlalor.compat.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.OplusBluetoothAdapter;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Method;

/**
 * 适配ROM中OplusBluetoothAdapter
 *
 * @see {@link OplusBluetoothAdapter}
 */
public class OplusBluetoothAdapterNative {

    @ApiAdapterTag
    public static void oplusAddCarkit(BluetoothDevice device)
            throws UnSupportedApiVersionException {
        if(VersionUtils.j()){
            Method method = MethodReflection.b(OplusBluetoothAdapter.class,
                    "oplusAddCarkit", BluetoothDevice.class);
            // The adapter comes from the static factory on every call instead of being passed in,
            // so callers need no adapter of their own.
            OplusBluetoothAdapter oplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter();
            MethodReflection.d(method, oplusBluetoothAdapter, device);
        }else {
            throw new UnSupportedApiVersionException();
        }
    }

    @ApiAdapterTag
    public static boolean oplusIsCarkit(BluetoothDevice device)
            throws UnSupportedApiVersionException {
        if(VersionUtils.j()){
            Method method = MethodReflection.b(OplusBluetoothAdapter.class,
                    "oplusIsCarkit", BluetoothDevice.class);
            OplusBluetoothAdapter oplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter();
            // The result is unboxed to boolean, so a null return from the reflective call would
            // throw NullPointerException instead of reading as false.
            return (boolean) MethodReflection.d(method, oplusBluetoothAdapter, device);
        }else {
            throw new UnSupportedApiVersionException();
        }

    }

    @ApiAdapterTag
    public static void oplusRemoveCarkit(BluetoothDevice device)
            throws UnSupportedApiVersionException {
        // Same guard and lookup as oplusAddCarkit; only the method name differs.
        if(VersionUtils.j()){
            Method method = MethodReflection.b(OplusBluetoothAdapter.class,
                    "oplusRemoveCarkit", BluetoothDevice.class);
            OplusBluetoothAdapter oplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter();
            MethodReflection.d(method, oplusBluetoothAdapter, device);
        }else {
            throw new UnSupportedApiVersionException();
        }
    }
}
