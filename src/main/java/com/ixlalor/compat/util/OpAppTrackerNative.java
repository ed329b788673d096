/*
 * Forwards app tracking events, picking one of three routes per call. OplusTrack is used when
 * VersionUtils.j() is true and OpAppTrackerWrapper when Utils.a() is true. Otherwise
 * preserveAppData is called by reflection on the object returned by
 * OpDeviceManagerInjector.getInstance(). The two-argument overload supplies the Context stored at
 * construction and a null subInfo.
 */
package com.ixlalor.compat.util;

import android.content.Context;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.OpAppTrackerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.statistics.OplusTrack;

import java.lang.reflect.Method;
import java.util.Map;

public class OpAppTrackerNative {
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_SUCCESS = 0;

    private static final String APP_TRACKER_P_O = "net.ixlalor.odm.insight.tracker.AppTracker";
    private static final String APP_TRACKER_Q = "net.ixlalor.odm.OpDeviceManagerInjector";

    private Context mContext;

    public OpAppTrackerNative(Context context) {
        mContext = context;
    }

    public int onEvent(String key, Map<String, String> info) {
        // Passes a null subInfo, which the OplusTrack route reads. This overload therefore throws
        // NullPointerException whenever VersionUtils.j() is true.
        return onEvent(mContext, key, info, null);
    }

    @ApiAdapterTag
    public int onEvent(Context context, String key, Map<String, String> info,
            Map<String, String> subInfo) {
        int result = RESULT_FAIL;

        // OplusTrack.init runs before every event. subInfo must be non-null and contain an "appid"
        // entry, or an exception is thrown before anything is sent.
        if (VersionUtils.j()) {
            OplusTrack.init(context);
            String appid = subInfo.get("appid");
            if (appid == null) {
                throw new RuntimeException("Appid is NULL");
            }

            // Only this route reports failure: onCommon's boolean maps to RESULT_SUCCESS (0) or
            // RESULT_FAIL (-1).
            result = OplusTrack.onCommon(context, appid, "", key, info) ? RESULT_SUCCESS : RESULT_FAIL;
        } else if (Utils.a()) {
            OpAppTrackerWrapper.onEvent(context, key, info, subInfo);
            // The wrapper and reflective routes report RESULT_SUCCESS whenever no exception
            // escapes; their call results are never examined.
            result = RESULT_SUCCESS;
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class<?> tClass = ClassReflection.a(APP_TRACKER_Q);

            Method getInstanceMethod = MethodReflection.a(tClass, "getInstance");
            Object mTrackerManager = MethodReflection.c(getInstanceMethod, null);
            Method onEventMethod = MethodReflection.b(tClass, "preserveAppData", Context.class,
                    String.class, Map.class, Map.class);
            MethodReflection.d(onEventMethod, mTrackerManager, context, key, info, subInfo);

            result = RESULT_SUCCESS;
        }

        return result;
    }
}
