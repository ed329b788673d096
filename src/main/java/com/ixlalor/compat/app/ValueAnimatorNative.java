/*
 * Reads and sets ValueAnimator's duration scale without any animator instance. When the first
 * Utils.a() check holds, the calls go to ValueAnimatorWrapper. Otherwise they reach the
 * ValueAnimator methods of the same name through MethodReflection.
 */
package com.ixlalor.compat.app;

import android.animation.ValueAnimator;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.animation.ValueAnimatorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class ValueAnimatorNative {
    public static float getDurationScale() {
        if (Utils.a()) {
            return ValueAnimatorWrapper.getDurationScale();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // null stands where other helpers pass an instance, because getDurationScale is called
            // on the ValueAnimator class itself. The result is cast to a primitive float.
            return (float) MethodReflection.c(
                    MethodReflection.a(ValueAnimator.class, "getDurationScale"), null);
        }
    }

    public static void setDurationScale(float durationScale) {
        if (Utils.a()) {
            ValueAnimatorWrapper.setDurationScale(durationScale);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Float.TYPE names the primitive parameter float. durationScale is boxed with
            // Float.valueOf only to pass it along.
            MethodReflection.d(
                    MethodReflection.b(ValueAnimator.class, "setDurationScale", new Class[]{Float.TYPE}),
                    null, Float.valueOf(durationScale));
        }
    }
}
