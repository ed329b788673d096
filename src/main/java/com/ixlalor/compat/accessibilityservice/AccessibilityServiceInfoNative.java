/*
 * Reads whether an accessibility service is marked as crashed, using one of three branches picked
 * by calls to Utils.a(): AccessibilityServiceInfoWrapper, an OPRuntimeException, or the hidden
 * boolean field "crashed" on AccessibilityServiceInfo, reached through the reflection helpers.
 */
package com.ixlalor.compat.accessibilityservice;

import android.accessibilityservice.AccessibilityServiceInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.accessibilityservice.AccessibilityServiceInfoWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;

public class AccessibilityServiceInfoNative {
    public static boolean isCrashed(AccessibilityServiceInfo info) {
        if (Utils.a()) {
            return AccessibilityServiceInfoWrapper.isCrashed(info);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Field field = FieldReflection.b(AccessibilityServiceInfo.class, "crashed", boolean.class);
            return (boolean) FieldReflection.c(field, info);
        }
    }
}
