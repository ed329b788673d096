/*
 * Applies two view features: setting system gesture exclusion rectangles and enabling quick click.
 * Each method takes a wrapper path when its Utils check passes and otherwise reaches the feature
 * by reflection.
 */
package com.ixlalor.compat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.ViewWrapper;
import com.ixlalor.sdk.upgradecenter.utils.UpgradeCenterUtils;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;
import java.util.List;

public class ViewNative {

    @RequiresApi
    public static void setSystemGestureExclusionRects(@NonNull View v, @NonNull List<Rect> rects) {
        if (Utils.b("10.14.0")) {
            ViewWrapper.setSystemGestureExclusionRects(v, rects);
        } else {
            // setSystemGestureExclusionRects is declared on View with a single List parameter, so
            // it is looked up on View.class and invoked on v.
            Class c = View.class;
            Class param[] = {List.class};
            Method setSysGesRectMethod = MethodReflection.b(c, "setSystemGestureExclusionRects", param);
            MethodReflection.d(setSysGesRectMethod, v, rects);
        }
    }

    public static void enableQuickClick(@NonNull View view) {
        if (Utils.a()) {
            ViewWrapper.enableQuickClick(view);
        } else {
            // In the fallback, quick click is attempted only when UpgradeCenterUtils accepts this
            // API id for the ROM. Otherwise OPRuntimeException is thrown. The static
            // OpView.enableQuickClick gets a null target.
            String apiId = "oplib.oneplus_sdk_wrapper:0.0.0";
            if (UpgradeCenterUtils.isRequiredOpApiCompatibleWithRom(apiId)) {
                Class c = ClassReflection.a("com.ixlalor.sdk.wrapper.android.view.OpView");
                Method m = MethodReflection.b(c, "enableQuickClick", View.class);
                MethodReflection.d(m, null, view);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }
    }
}
