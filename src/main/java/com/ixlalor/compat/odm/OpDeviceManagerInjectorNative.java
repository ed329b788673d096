/*
 * Records an app event with its parameters through one of three routes. When VersionUtils.j()
 * holds, the event goes to OplusTrack under the app id taken from extras, and no other route runs.
 * Otherwise it goes to OpDeviceManagerInjectorWrapper when the Utils.a() check passes. In the
 * remaining case it goes to preserveAppData on the object returned by getInstance of
 * "net.ixlalor.odm.OpDeviceManagerInjector".
 */
package com.ixlalor.compat.odm;

import android.content.Context;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.odm.OpDeviceManagerInjectorWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.statistics.OplusTrack;

import java.util.Map;

public class OpDeviceManagerInjectorNative {

    @ApiAdapterTag
    public static void preserveAppData(Context context, String event, Map<String, String> params, Map<String, String> extras) {
        if (VersionUtils.j()) {
            // OplusTrack is initialised with the context on every call, before onCommon sends the
            // event.
            OplusTrack.init(context);
            // extras must be non-null on this route. A missing "appid" key throws RuntimeException
            // instead of sending the event.
            String appId = extras.get("appid");
            if (appId != null) {
                OplusTrack.onCommon(context, appId, "", event, params);
                return;
            }
            throw new RuntimeException("Appid is NULL");
        }
        if (Utils.a()) {
            OpDeviceManagerInjectorWrapper.preserveAppData(context, event, params, extras);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class injectorClass = ClassReflection.a("net.ixlalor.odm.OpDeviceManagerInjector");
            // getInstance is invoked with a null target. Its result becomes the receiver for the
            // preserveAppData call that follows.
            Object injector = MethodReflection.c(MethodReflection.a(injectorClass, "getInstance"), null);
            MethodReflection.d(MethodReflection.b(injectorClass, "preserveAppData", Context.class, String.class, Map.class, Map.class), injector, context, event, params, extras);
        }
    }
}
