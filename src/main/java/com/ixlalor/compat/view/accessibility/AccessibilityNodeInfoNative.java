/*
 * Exposes framework-internal values of AccessibilityNodeInfo: a root node id and a prefetch flag
 * set once at class load, a node's connection id, and one entry of a node's child id list. Each
 * accessor uses AccessibilityNodeInfoWrapper when its Utils.b check passes, and otherwise reaches
 * the framework members by reflection.
 */
package com.ixlalor.compat.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.accessibility.AccessibilityNodeInfoWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class AccessibilityNodeInfoNative {

    /**
     * Filled once at class load, either from the wrapper or from the static field read
     * reflectively. The read is unboxed from Long, so a null result would throw during class
     * initialization.
     */
    public static long ROOT_NODE_ID;
    /**
     * Set to 4 on both branches of the static initializer.
     */
    public static int FLAG_PREFETCH_DESCENDANTS;

    static {
        if (Utils.b("11.5.0")) {
            ROOT_NODE_ID = AccessibilityNodeInfoWrapper.ROOT_NODE_ID;
            FLAG_PREFETCH_DESCENDANTS = 4;
        } else {
            ROOT_NODE_ID = (Long) FieldReflection.c(FieldReflection.b(AccessibilityNodeInfo.class, "ROOT_NODE_ID",
                    long.class), null);
            FLAG_PREFETCH_DESCENDANTS = 4;
        }
    }

    public static int getConnectionId(AccessibilityNodeInfo info) {
        if (Utils.b("11.5.0")) {
            return AccessibilityNodeInfoWrapper.getConnectionId(info);
        }
        if (Utils.b("11.5.0")) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The Integer result is unboxed, so info must be a node that the reflective call can
            // be made on.
            return (Integer) MethodReflection.c(MethodReflection.a(AccessibilityNodeInfo.class, "getConnectionId"), info);
        }
    }

    public static long getValueFromLongArray(AccessibilityNodeInfo info, int index) {
        if (Utils.b("11.7.0")) {
            return AccessibilityNodeInfoWrapper.getValueFromLongArray(info, index);
        }
        if (Utils.b("11.7.0")) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The child ids come back as an android.util.LongArray object, whose get(int) is then
            // called reflectively with index. index is passed straight through, so its valid range
            // is that of the node's child id array.
            Object childNodeIds = MethodReflection.c(MethodReflection.a(AccessibilityNodeInfo.class, "getChildNodeIds"), info);
            return (Long) MethodReflection.d(MethodReflection.b(ClassReflection.a("android.util.LongArray"), "get", int.class),
                    childNodeIds, index);
        }
    }

}
