/*
 * Answers feature-support queries against android.util.OpFeatures. isSupport asks
 * OpFeaturesWrapper when Utils.a() is true. Otherwise it treats the feature name as a static int
 * field, reads its value and passes it in a one-element array to OpFeatures.isSupport.
 * getProductName always uses reflection.
 */
package com.ixlalor.compat.util;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.OpFeaturesWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Utility class for checking which features are supported. */
public class OpFeaturesNative {

    public static String getProductName() {
        Class<?> c = ClassReflection.a("android.util.OpFeatures");
        Method method = MethodReflection.a(c, "getProductName");
        return (String) MethodReflection.c(method, null);
    }

    public static boolean isSupport(String op) {
        boolean result = false;

        if (Utils.a()) {
            result = OpFeaturesWrapper.isSupport(op);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class<?> c = ClassReflection.a("android.util.OpFeatures");
            // op is used as a field name. When the field lookup returns null, or the
            // isSupport(int[]) lookup does, the result stays false instead of throwing.
            Field field = FieldReflection.b(c, op, int.class);
            if (field != null) {
                int opBit = (int) FieldReflection.c(field, null);
                Method method = MethodReflection.b(c, "isSupport", int[].class);
                if (method != null) {
                    result = (boolean) MethodReflection.d(method, null, new int[]{opBit});
                }
            }
        }

        return result;
    }
}
