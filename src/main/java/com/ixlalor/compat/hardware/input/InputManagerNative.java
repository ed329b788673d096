/*
 * Hands an InputEvent to InputManager's injectInputEvent by one of two routes: through
 * InputManagerWrapper when Utils.a() is true, otherwise through MethodReflection calls on
 * InputManager's getInstance and injectInputEvent. Callers read the static mode field and pass it
 * back as the mode argument.
 */
package com.ixlalor.compat.hardware.input;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.hardware.input.InputManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class InputManagerNative {
    /**
     * Not final; the static block below sets it to 2 on either branch, for use as the mode
     * argument.
     */
    public static int INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH;
    static {
        if (Utils.a()) {
            INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH = 2;
        } else {
            INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH = 2;
        }
    }

    public static boolean injectInputEvent(InputEvent event, int mode) {
        if (Utils.a()) {
            return InputManagerWrapper.injectInputEvent(event, mode);
        } else if (!Utils.a()) {
            Method getInstance = MethodReflection.a(InputManager.class, "getInstance");
            // null is given as the receiver because getInstance is a static method, and the
            // instance it returns becomes the target of the injectInputEvent call.
            Object mInstance = MethodReflection.c(getInstance, null);
            Method injectInputEvent = MethodReflection.b(InputManager.class, "injectInputEvent", InputEvent.class, int.class);
            // The Object result is cast to boolean, so a null result would throw
            // NullPointerException on unboxing.
            return (boolean) MethodReflection.d(injectInputEvent, mInstance, event, mode);
        }
        throw new OPRuntimeException("not Supported");
    }
}
