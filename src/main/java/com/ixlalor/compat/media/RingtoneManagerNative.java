/*
 * Gets the actual ringtone Uri for a subscription id. It uses RingtoneManagerWrapper when
 * Utils.b("10.9.1") is true, and otherwise calls RingtoneManager's
 * getActualRingtoneUriBySubId(Context, int) by reflection.
 */
package com.ixlalor.compat.media;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.media.RingtoneManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class RingtoneManagerNative {
    public static Uri getActualRingtoneUriBySubId(Context context, int subId){
        if (Utils.b("10.9.1")) {
            return RingtoneManagerWrapper.getActualRingtoneUriBySubId(context, subId);
        } else if (!Utils.a()) {
            Method getActualRingtoneUriBySubId = MethodReflection.b(RingtoneManager.class, "getActualRingtoneUriBySubId", Context.class, int.class);
            // null is passed as the receiver, as for a static method, and a null result stays null
            // through the Uri cast.
            return (Uri) MethodReflection.d(getActualRingtoneUriBySubId, null, context, subId);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }
}
