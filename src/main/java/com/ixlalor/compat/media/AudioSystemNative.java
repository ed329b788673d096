/*
 * Provides audio-system constants and reads or sets the force-use value for a usage. The static
 * block fills the constants from one of two branches chosen by Utils.a(). The methods go through
 * AudioSystemWrapper in that case, or otherwise reach android.media.AudioSystem by name and call
 * its static getForceUse and setForceUse with a null receiver.
 */
package com.ixlalor.compat.media;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.media.AudioSystemWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

/*
 * Audio System Native
 */
public class AudioSystemNative {

    public static int FOR_MEDIA;
    public static int FORCE_NO_BT_A2DP;

    public static int FORCE_NONE;
    public static int FORCE_SPEAKER;
    public static int FORCE_HEADPHONES;

    public static int DEVICE_OUT_ALL_A2DP;
    public static int DEVICE_OUT_ALL_SCO;
    public static int DEVICE_OUT_HEARING_AID;
    public static int DEVICE_OUT_USB_HEADSET;

    static{
        if (Utils.a()) {
            FOR_MEDIA = 1;
            FORCE_NO_BT_A2DP = 10;

            FORCE_NONE = 0;
            FORCE_SPEAKER = 1;
            FORCE_HEADPHONES = 2;

            // The two branches differ only in the two ALL masks: here both are Integer.MIN_VALUE,
            // while the other branch uses 896 for A2DP and 112 for SCO.
            DEVICE_OUT_ALL_A2DP = Integer.MIN_VALUE;
            DEVICE_OUT_ALL_SCO = Integer.MIN_VALUE;
            DEVICE_OUT_HEARING_AID = 0x8000000;
            DEVICE_OUT_USB_HEADSET = 0x4000000;
        } else {
            FOR_MEDIA = 1;
            FORCE_NO_BT_A2DP = 10;

            FORCE_NONE = 0;
            FORCE_SPEAKER = 1;
            FORCE_HEADPHONES = 2;

            DEVICE_OUT_ALL_A2DP = 896;
            DEVICE_OUT_ALL_SCO = 112;
            DEVICE_OUT_HEARING_AID = 0x8000000;
            DEVICE_OUT_USB_HEADSET = 0x4000000;
        }
    }

    public static int getForceUse(int usage) {
        if (Utils.a()) {
            return AudioSystemWrapper.getForceUse(usage);
        } else if (!Utils.a()){
            // The class and the method are looked up again on every call; nothing is cached
            // between calls.
            Class<?> AudioSystemClass = ClassReflection.a("android.media.AudioSystem");
            Method getForceUse = MethodReflection.b(AudioSystemClass, "getForceUse", int.class);
            // null is the receiver because getForceUse is called as a static method, and the
            // Object result is unboxed to int.
            return (int) MethodReflection.d(getForceUse, null, usage);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public static int setForceUse(int usage, int config) {
        if (Utils.a()) {
            return AudioSystemWrapper.setForceUse(usage, config);
        } else if (!Utils.a()) {
            Class<?> AudioSystemClass = ClassReflection.a("android.media.AudioSystem");
            Method setForceUse = MethodReflection.b(AudioSystemClass, "setForceUse", int.class, int.class);
            // usage and config pass through unchanged, and setForceUse's result is unboxed to int.
            return (int) MethodReflection.d(setForceUse, null, usage, config);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

}
