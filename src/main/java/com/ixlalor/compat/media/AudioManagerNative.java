/*
 * Exposes audio broadcast action and extra names and reads the devices for a stream. The four
 * strings are set by a static block whose two branches assign identical values.
 * getDevicesForStream delegates to AudioManagerWrapper when Utils.a() is true, and otherwise calls
 * AudioManager's getDevicesForStream(int) by reflection on the given instance.
 */
package com.ixlalor.compat.media;

import android.media.AudioManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.media.AudioManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class AudioManagerNative {
    public static String VOLUME_CHANGED_ACTION;
    public static String STREAM_DEVICES_CHANGED_ACTION;

    public static String EXTRA_VOLUME_STREAM_TYPE;
    public static String EXTRA_VOLUME_STREAM_VALUE;

    static {
        if (Utils.a()) {
            VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
            STREAM_DEVICES_CHANGED_ACTION = "android.media.STREAM_DEVICES_CHANGED_ACTION";
            EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
            EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

        } else {
            VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
            STREAM_DEVICES_CHANGED_ACTION = "android.media.STREAM_DEVICES_CHANGED_ACTION";
            EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
            EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
        }
    }

    public static int getDevicesForStream(int stream, AudioManager audioManager) {
        if (Utils.a()) {
            return AudioManagerWrapper.getDevicesForStream(stream, audioManager);
        } else if (!Utils.a()){
            // int.class matches the primitive parameter of the target method.
            Method getDevicesForStream = MethodReflection.b(AudioManager.class, "getDevicesForStream", int.class);
            // The supplied AudioManager is the receiver, and the Object result is unboxed to int,
            // so a null result would throw NullPointerException.
            return (int) MethodReflection.d(getDevicesForStream, audioManager, stream);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
