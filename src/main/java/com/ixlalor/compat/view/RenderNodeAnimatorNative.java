/*
 * Creates an animator that moves a canvas property toward a final value and attaches it to a
 * target view. Each constructor builds either a RenderNodeAnimatorWrapper or, by reflection, a
 * framework RenderNodeAnimator from the unwrapped property, and stores it in mObject. setTarget
 * then dispatches on the same condition plus the runtime type of mObject.
 */
package com.ixlalor.compat.view;

import android.view.View;

import com.ixlalor.compat.graphics.CanvasPropertyNative;
import com.ixlalor.inner.graphics.CanvasPropertyWrapper;
import com.ixlalor.inner.view.RenderNodeAnimatorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class RenderNodeAnimatorNative {

    /**
     * Never left null: an exception from the reflective constructor is printed and rethrown.
     */
    private Object mObject;

    /**
     * Any exception from newInstance becomes an IllegalStateException with the cause attached, so
     * callers only see an unchecked failure.
     */
    public RenderNodeAnimatorNative(CanvasPropertyNative property, float finalValue) {
        if (Utils.b("11.12.0") || VersionUtils.j()) {
            mObject = new RenderNodeAnimatorWrapper((CanvasPropertyWrapper) property.getProperty(), finalValue);
        } else {
            Constructor constructor = ClassReflection.b("android.view.RenderNodeAnimator", ClassReflection.a("android.graphics.CanvasProperty"), float.class);
            try {
                mObject = constructor.newInstance(property.getProperty(), finalValue);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("Unable to create RenderNodeAnimator", e);
            }
        }
    }

    /**
     * Works like the two-argument constructor but also passes an int size, which selects the
     * three-parameter RenderNodeAnimator constructor.
     */
    public RenderNodeAnimatorNative(CanvasPropertyNative property, int size, float finalValue) {
        if (Utils.b("11.12.0") || VersionUtils.j()) {
            mObject = new RenderNodeAnimatorWrapper((CanvasPropertyWrapper) property.getProperty(), size, finalValue);
        } else {
            Constructor constructor = ClassReflection.b("android.view.RenderNodeAnimator", ClassReflection.a("android.graphics.CanvasProperty"), int.class, float.class);
            try {
                mObject = constructor.newInstance(property.getProperty(), size, finalValue);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("Unable to create RenderNodeAnimator", e);
            }
        }
    }

    public void setTarget(View view) {
        // Only a RenderNodeAnimatorWrapper instance takes the direct call. Any other mObject goes
        // through the reflective setTarget, which needs an object of the framework
        // RenderNodeAnimator class.
        if ((Utils.b("11.12.0") || VersionUtils.j()) && mObject instanceof RenderNodeAnimatorWrapper) {
            ((RenderNodeAnimatorWrapper) mObject).setTarget(view);
        } else {
            Class clazz = ClassReflection.a("android.view.RenderNodeAnimator");
            Method setTargetMethod = MethodReflection.b(clazz, "setTarget", View.class);
            MethodReflection.d(setTargetMethod, mObject, view);
        }
    }
}
