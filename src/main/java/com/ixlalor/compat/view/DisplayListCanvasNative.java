/*
 * Draws a circle on a Canvas whose center, radius and paint come from animatable canvas
 * properties. Each call picks one of two paths: a direct call through DisplayListCanvasWrapper, or
 * a reflective call on the framework DisplayListCanvas class. Both paths first unwrap every
 * CanvasPropertyNative with getProperty.
 */
package com.ixlalor.compat.view;

import android.graphics.Canvas;

import com.ixlalor.compat.graphics.CanvasPropertyNative;
import com.ixlalor.inner.graphics.CanvasPropertyWrapper;
import com.ixlalor.inner.view.DisplayListCanvasWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class DisplayListCanvasNative {

    /**
     * All four property arguments must be non-null, because getProperty is called on each one. In
     * the wrapper branch each unwrapped value is cast to CanvasPropertyWrapper, so a property of
     * any other type fails with ClassCastException.
     */
    public static void drawCircle(Canvas canvas, CanvasPropertyNative cx, CanvasPropertyNative cy,
                                  CanvasPropertyNative radius, CanvasPropertyNative paint) {
        if (Utils.b("10.14.0")) {
            DisplayListCanvasWrapper.drawCircle(canvas, (CanvasPropertyWrapper) cx.getProperty(),
                    (CanvasPropertyWrapper) cy.getProperty(),
                    (CanvasPropertyWrapper) radius.getProperty(),
                    (CanvasPropertyWrapper) paint.getProperty());
        } else {
            // The reflective path finds drawCircle on DisplayListCanvas by its four CanvasProperty
            // parameter types and targets the given canvas. The canvas must therefore be an
            // instance of that class.
            Class clazz = ClassReflection.a("android.view.DisplayListCanvas");
            Class canvasPropertyClass = ClassReflection.a("android.graphics.CanvasProperty");
            Method method = MethodReflection.b(clazz, "drawCircle", canvasPropertyClass, canvasPropertyClass, canvasPropertyClass, canvasPropertyClass);
            MethodReflection.d(method, canvas, cx.getProperty(), cy.getProperty(), radius.getProperty(), paint.getProperty());
        }
    }

}
