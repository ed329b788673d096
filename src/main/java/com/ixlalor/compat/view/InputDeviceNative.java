/*
 * Exposes one input source constant; the static initializer picks its value once, by the result of
 * Utils.a().
 */
package com.ixlalor.compat.view;

import com.ixlalor.utils.Utils;

public class InputDeviceNative {

    public static int SOURCE_INJECT_DEVICE;

    static {
        if (Utils.a()) {
            SOURCE_INJECT_DEVICE = Integer.MIN_VALUE;
        } else {
            SOURCE_INJECT_DEVICE = 268435456;
        }
    }
}
