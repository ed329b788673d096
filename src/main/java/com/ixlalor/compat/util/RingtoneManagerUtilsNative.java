/*
 * Looks up the vibrator scene id for a ringtone Uri. It delegates to RingtoneManagerUtilsWrapper
 * when Utils.a() is true; otherwise it calls the static
 * com.ixlalor.util.RingtoneManagerUtils.getVibratorSceneId by reflection.
 */
package com.ixlalor.compat.util;

import android.content.Context;
import android.net.Uri;

import com.ixlalor.inner.util.RingtoneManagerUtilsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class RingtoneManagerUtilsNative {

    public static int getVibratorSceneId(Context context, Uri uri) {
        if (Utils.a()) {
            return RingtoneManagerUtilsWrapper.getVibratorSceneId(context, uri);
        } else if (Utils.a()) {
            return -1;
        }

        Class<?> c = ClassReflection.a("com.ixlalor.util.RingtoneManagerUtils");
        Method method = MethodReflection.b(c, "getVibratorSceneId", Context.class, Uri.class);
        // The reflective result is unboxed to int, so a null result throws NullPointerException.
        return (int)MethodReflection.d(method, null, context, uri);
    }
}
