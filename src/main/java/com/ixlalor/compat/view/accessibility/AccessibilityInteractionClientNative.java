/*
 * Fetches an accessibility node by connection, window and node id. When Utils.b("11.5.0") is true
 * it delegates to AccessibilityInteractionClientWrapper; otherwise it reflectively calls the
 * framework class android.view.accessibility.AccessibilityInteractionClient. All six arguments
 * pass through unchanged on either path.
 */
package com.ixlalor.compat.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.accessibility.AccessibilityInteractionClientWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class AccessibilityInteractionClientNative {

    public static AccessibilityNodeInfo findAccessibilityNodeInfoByAccessibilityId(int connectionId, int accessibilityWindowId, long accessibilityNodeId, boolean bypassCache, int fetchFlags, Bundle arguments) {
        if (Utils.b("11.5.0")) {
            return AccessibilityInteractionClientWrapper.findAccessibilityNodeInfoByAccessibilityId(connectionId, accessibilityWindowId, accessibilityNodeId, bypassCache, fetchFlags, arguments);
        } else if (Utils.b("11.5.0")) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class<?> clazz = ClassReflection.a("android.view.accessibility.AccessibilityInteractionClient");
            // The client object comes from the class's static getInstance, so null is given as the
            // receiver there; that object then becomes the receiver of the lookup call below.
            Object clientInstance = MethodReflection.c(MethodReflection.a(clazz, "getInstance"), null);
            // The parameter classes use primitive int, long and boolean, matching how the
            // framework method declares them, and the result is cast straight to
            // AccessibilityNodeInfo.
            return (AccessibilityNodeInfo) MethodReflection.d(MethodReflection.b(clazz, "findAccessibilityNodeInfoByAccessibilityId",
                    int.class, int.class, long.class, boolean.class, int.class, Bundle.class),
                    clientInstance, connectionId, accessibilityWindowId, accessibilityNodeId, bypassCache, fetchFlags, arguments);
        }
    }
}
