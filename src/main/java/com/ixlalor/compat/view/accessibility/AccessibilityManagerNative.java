/*
 * Returns the AccessibilityManager for a context. It delegates to AccessibilityManagerWrapper when
 * Utils.a() is true, and otherwise reflectively calls AccessibilityManager's static
 * getInstance(Context).
 */
package com.ixlalor.compat.view.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.accessibility.AccessibilityManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class AccessibilityManagerNative {

    public static AccessibilityManager getInstance(Context context) {
        if (Utils.a()) {
            return AccessibilityManagerWrapper.getInstance(context);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // getInstance is static, so null stands as the receiver and the context is the single
        // argument.
        return (AccessibilityManager) MethodReflection.d(MethodReflection.b(AccessibilityManager.class, "getInstance",
                Context.class), null, context);
    }

}
