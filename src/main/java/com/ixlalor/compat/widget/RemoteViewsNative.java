/*
 * Calls two RemoteViews operations: estimateMemoryUsage, guarded by Utils.a(), and
 * setDrawableTint, guarded by Utils.b("10.14.0"). Each goes to RemoteViewsWrapper when its check
 * passes, and otherwise invokes the same-named RemoteViews method reflectively.
 */
package com.ixlalor.compat.widget;

import android.graphics.PorterDuff;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.widget.RemoteViewsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class RemoteViewsNative {

    public static int estimateMemoryUsage(RemoteViews views) {
        if (Utils.a()) {
            return RemoteViewsWrapper.estimateMemoryUsage(views);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The Integer result is unboxed, so a null return from the reflective call would throw
            // NullPointerException.
            return (Integer) MethodReflection.c(MethodReflection.a(RemoteViews.class, "estimateMemoryUsage"), views);
        }
    }

    public static void setDrawableTint(RemoteViews views, int viewId, boolean targetBackground, int colorFilter, @NonNull PorterDuff.Mode mode) {
        // setDrawableTint has no throwing branch, so a failed check always leads to the reflective
        // call.
        if (Utils.b("10.14.0")) {
            RemoteViewsWrapper.setDrawableTint(views, viewId, targetBackground, colorFilter, mode);
        } else {
            // The parameter classes are primitive int and boolean plus PorterDuff.Mode, with views
            // as the receiver; the reflective call's return value is ignored.
            MethodReflection.d(MethodReflection.b(RemoteViews.class, "setDrawableTint",
                    int.class, boolean.class, int.class, PorterDuff.Mode.class), views, viewId, targetBackground, colorFilter, mode);
        }
    }

}
