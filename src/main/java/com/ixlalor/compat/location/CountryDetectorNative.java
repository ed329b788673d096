/*
 * Wraps the country detector service so that callers get country results and updates as
 * CountryNative objects. The constructor picks the backing object: a CountryDetectorWrapper when
 * Utils.a() is true, otherwise the system service under ContextNative.COUNTRY_DETECTOR. Later
 * calls must take the same branch, because each one casts the stored object or invokes on it.
 * Listener registration adapts a CountryListenerNative either to a CountryListenerWrapper or to a
 * dynamic proxy of the hidden android.location.CountryListener interface.
 */
package com.ixlalor.compat.location;

import android.content.Context;
import android.os.Looper;

import com.ixlalor.compat.content.ContextNative;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.location.CountryDetectorWrapper;
import com.ixlalor.inner.location.CountryListenerWrapper;
import com.ixlalor.inner.location.CountryWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CountryDetectorNative {
    /**
     * Holds either a CountryDetectorWrapper or the raw service object, typed as Object so that one
     * field serves both branches.
     */
    private Object mCountryDetector;

    public CountryDetectorNative(Context context) {
        if (Utils.a()) {
            mCountryDetector = new CountryDetectorWrapper(context);
        } else if (!Utils.a()) {
            mCountryDetector = context.getSystemService(ContextNative.COUNTRY_DETECTOR);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

    public CountryNative detectCountry() {
        if (Utils.a()) {
            // If the field holds anything other than a CountryDetectorWrapper, including null,
            // this branch falls through to the exception below.
            if (mCountryDetector != null && mCountryDetector instanceof CountryDetectorWrapper) {
                return new CountryNative(((CountryDetectorWrapper)mCountryDetector).detectCountry());
            }
        } else if (!Utils.a()) {
            Class<?> mCountryDetectorClass = ClassReflection.a("android.location.CountryDetector");
            Method detectCountryMethod = MethodReflection.a(mCountryDetectorClass,"detectCountry");
            // The reflective result is typed Object, so the CountryNative(Object) constructor is
            // chosen, and it keeps the value only if it is an android.location.Country.
            return new CountryNative(MethodReflection.c(detectCountryMethod, mCountryDetector));
        }
        throw new OPRuntimeException("not Supported");
    }

    public void addCountryListener(final CountryListenerNative listener, Looper looper) {
        if (Utils.a()) {
            // With a null or non-wrapper detector, nothing is registered and no exception is
            // thrown; the method simply returns.
            if (mCountryDetector != null && mCountryDetector instanceof CountryDetectorWrapper) {
                CountryListenerWrapper listenerWrapper = new CountryListenerWrapper() {
                    @Override
                    public void onCountryDetected(CountryWrapper country) {
                        // country is typed CountryWrapper here, so the wrapper constructor of
                        // CountryNative is used.
                        listener.onCountryDetected(new CountryNative(country));
                    }
                };
                ((CountryDetectorWrapper)mCountryDetector).addCountryListener(listenerWrapper, looper);
            }
         } else if (!Utils.a()) {
            final Class<?> mCountryListenerClass = ClassReflection.a("android.location.CountryListener");
            // Forwards callbacks of the hidden CountryListener interface to the given listener
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("onCountryDetected".equals(method.getName())) {
                        // args is an Object array, so this picks the CountryNative(Object)
                        // constructor, which keeps args[0] only if it is an
                        // android.location.Country.
                        listener.onCountryDetected(new CountryNative(args[0]));
                    } else if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    } else if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    // Every other method, and onCountryDetected after forwarding, returns null.
                    return null;
                }
            };
            Class<?> mCountryDetectorClass = ClassReflection.a("android.location.CountryDetector");
            Method addCountryListener = MethodReflection.b(mCountryDetectorClass, "addCountryListener", mCountryListenerClass, Looper.class);
            // The proxy is built with the listener interface's own class loader, so the generated
            // proxy class can implement that interface.
            MethodReflection.d(addCountryListener, mCountryDetector,
                    Proxy.newProxyInstance(mCountryListenerClass.getClassLoader(), new Class[]{mCountryListenerClass}, handler),
                    looper);
        } else {
            throw new OPRuntimeException("not Supported");
        }
    }

}
