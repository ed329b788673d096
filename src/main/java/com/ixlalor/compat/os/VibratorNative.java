/*
 * Sets a vibrator effect through VibratorWrapper when Utils.a() holds. Otherwise it invokes
 * setVibratorEffect(int) on the given Vibrator through reflection, resolving the class by the name
 * android.os.Vibrator.
 */
package com.ixlalor.compat.os;

import android.os.Vibrator;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.VibratorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class VibratorNative {
    private static Method sVibratorGetMethod;

    public static int setVibratorEffect(Vibrator vibrator, int effect) {
        if (Utils.a()) {
            return VibratorWrapper.setVibratorEffect(vibrator, effect);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // Integer.TYPE is the primitive int class, so the overload that takes an int is selected;
        // the effect is boxed for the call and the Integer result is unboxed.
        return (Integer) MethodReflection.d(MethodReflection.b(ClassReflection.a("android.os.Vibrator"), "setVibratorEffect", Integer.TYPE), vibrator, new Object[]{Integer.valueOf(effect)});
    }
}
