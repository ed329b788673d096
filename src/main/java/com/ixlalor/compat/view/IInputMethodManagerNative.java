/*
 * Forwards a hideSoftInputForLongshot request, with its flags and result receiver, to the system
 * input method manager service. The request goes through IInputMethodManagerWrapper or, in the
 * fallback, through an interface built by reflection from the service's binder.
 */
package com.ixlalor.compat.view;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.annotation.RequiresApi;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.compat.os.ServiceManagerNative;
import com.ixlalor.inner.view.IInputMethodManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

public class IInputMethodManagerNative {

    @RequiresApi
    public static void hideSoftInputForLongshot(int flags, ResultReceiver resultReceiver) throws RemoteException, UnSupportedApiVersionException {
        if (Utils.a()) {
            IInputMethodManagerWrapper.hideSoftInputForLongshot(flags, resultReceiver);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The fallback fetches the binder registered as "input_method" and turns it into an
            // IInputMethodManager object through the static Stub.asInterface, whose null target
            // marks it as static. hideSoftInputForLongshot is an instance method, so it can only
            // be invoked on the object that asInterface returns.
            Class iInputMethodManagerClass = ClassReflection.a("com.android.internal.view.IInputMethodManager");
            Class StubClass = ClassReflection.c(iInputMethodManagerClass, "Stub");
            Method asInterfaceMethod = MethodReflection.b(StubClass, "asInterface", IBinder.class);
            IBinder ibinder = ServiceManagerNative.getService("input_method");
            Object imService = MethodReflection.d(asInterfaceMethod,null, ibinder);
            Method hideSoftInputForLongshotMethod = MethodReflection.b(iInputMethodManagerClass,
                    "hideSoftInputForLongshot", int.class, ResultReceiver.class);
            MethodReflection.d(hideSoftInputForLongshotMethod,imService, flags, resultReceiver);
        }
    }

}
