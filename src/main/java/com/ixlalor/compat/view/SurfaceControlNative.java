/*
 * Returns the Bitmap produced by a screenshot call that takes a source crop, a width, a height and
 * a rotation. The call goes through SurfaceControlWrapper or through the static
 * SurfaceControl.screenshot found by reflection.
 */
package com.ixlalor.compat.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.RequiresApi;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.SurfaceControlWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class SurfaceControlNative {

    @RequiresApi
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        if (Utils.a()) {
            return SurfaceControlWrapper.screenshot(sourceCrop, width, height, rotation);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class SurfaceControlClass = ClassReflection.a("android.view.SurfaceControl");
            Method screenshotMethod = MethodReflection.b(SurfaceControlClass, "screenshot", Rect.class, int.class, int.class, int.class);
            // The static method gets a null target, and its Object result is cast to Bitmap, so a
            // null result comes back as null.
            return (Bitmap) MethodReflection.d(screenshotMethod, null, sourceCrop, width, height, rotation);
        }
    }


}
