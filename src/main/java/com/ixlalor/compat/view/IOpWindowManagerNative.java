/*
 * Registers and unregisters callers' window-state observers with a platform window manager
 * service, adapting the public IOpWindowStateObserverNative callback to the observer type the
 * service expects. In the wrapper path each observer is wrapped in an
 * IOpWindowStateObserverWrapper. Otherwise a dynamic Proxy implementing the framework
 * IOpWindowStateObserver interface is built, and the service is reached through
 * ServiceManager.getService and Stub.asInterface. Two static maps keep the adapter made for each
 * caller observer. Unregister must therefore receive the same observer that was registered, so it
 * can hand the service the exact adapter object it holds.
 */
package com.ixlalor.compat.view;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.IOpWindowManagerWrapper;
import com.ixlalor.inner.view.IOpWindowManagerWrapper.IOpWindowStateObserverWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class IOpWindowManagerNative {

    /**
     * Implemented by callers; every adapter built in this class forwards onWindowStateChange to
     * it.
     */
    public interface IOpWindowStateObserverNative {
        /**
         * Reports that the window state has changed
         */
        void onWindowStateChange(Bundle bundle);
    }

    /**
     * Holds the proxies built by the reflective path, keyed by the caller's observer through its
     * equals and hashCode.
     */
    private static HashMap<IOpWindowStateObserverNative, Object> sRegistredObjectMap = new HashMap<IOpWindowStateObserverNative, Object>();
    /**
     * Holds the wrapper adapters from the first path, separately from sRegistredObjectMap.
     * Unregister looks only in the map for the branch it takes, so register and unregister must
     * take the same branch for an observer to be found.
     */
    private static HashMap<IOpWindowStateObserverNative, IOpWindowStateObserverWrapper> sRegistredMap = new HashMap<IOpWindowStateObserverNative, IOpWindowStateObserverWrapper>();

    /**
     * Registering the same observer twice replaces its map entry with the new adapter, so a later
     * unregister passes only the newest adapter to the service.
     */
    public static void registerOpWindowStateObserver(
            final IOpWindowStateObserverNative observer) throws RemoteException {
        if (Utils.b("11.4.0")) {
            IOpWindowStateObserverWrapper observerWrapper = new IOpWindowStateObserverWrapper() {
                @Override
                public void onWindowStateChange(Bundle bundle) {
                    observer.onWindowStateChange(bundle);
                }
            };
            // Keeping the adapter lets unregisterOpWindowStateObserver later pass the very object
            // the service received.
            sRegistredMap.put(observer, observerWrapper);
            IOpWindowManagerWrapper.registerOpWindowStateObserver(observerWrapper);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class IOpWindowManagerClass = ClassReflection.a("android.view.IOpWindowManager");
            Class ServiceManagerClass = ClassReflection.a("android.os.ServiceManager");
            Method getServiceMethod = MethodReflection.b(ServiceManagerClass, "getService", String.class);
            IBinder binder = (IBinder) MethodReflection.d(getServiceMethod, null, "oneplus_windowmanagerservice");
            Class StubClass = ClassReflection.a("android.view.IOpWindowManager$Stub");
            Method asInterfaceMethod = MethodReflection.b(StubClass, "asInterface", IBinder.class);
            Object iOpWindowManager = MethodReflection.d(asInterfaceMethod, null, binder);
            Class IOpWindowStateObserverClass = ClassReflection.a("android.view.IOpWindowStateObserver");
            // The handler returns null for every proxied method. Only onWindowStateChange is
            // forwarded, and args[0] is cast to Bundle.
            InvocationHandler invocationHandler = new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if ("onWindowStateChange".equals(method.getName())) {
                        // new Bundle(Bundle) copies the incoming mappings, so the caller receives
                        // its own Bundle instance.
                        observer.onWindowStateChange(new Bundle((Bundle) args[0]));
                    }
                    return null;
                }

            };
            // The proxy is defined in the interface's own class loader, so its type matches the
            // parameter type of the service's register method.
            Object observerProxy = Proxy.newProxyInstance(IOpWindowStateObserverClass.getClassLoader(),
                    new Class[]{IOpWindowStateObserverClass}, invocationHandler);
            sRegistredObjectMap.put(observer, observerProxy);
            Method registerOpWindowStateObserverMethod = MethodReflection.b(IOpWindowManagerClass, "registerOpWindowStateObserver", IOpWindowStateObserverClass);
            MethodReflection.d(registerOpWindowStateObserverMethod, iOpWindowManager, observerProxy);
        }
    }

    public static void unregisterOpWindowStateObserver(
            final IOpWindowStateObserverNative observer) throws RemoteException {
        if (Utils.b("11.4.0")) {
            // remove both fetches the entry and drops it. An observer that was never registered,
            // or was already removed, yields null, and the service is not called.
            IOpWindowStateObserverWrapper observerWrapper = sRegistredMap.remove(observer);
            if (observerWrapper != null) {
                IOpWindowManagerWrapper.unregisterOpWindowStateObserver(observerWrapper);
            }
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Only an observer with a stored proxy reaches the service. The service handle is
            // rebuilt here just as in register, and the remove inside the final call both supplies
            // the proxy and clears its entry.
            if (sRegistredObjectMap.get(observer) != null) {
                Class IOpWindowManagerClass = ClassReflection.a("android.view.IOpWindowManager");
                Class ServiceManagerClass = ClassReflection.a("android.os.ServiceManager");
                Method getServiceMethod = MethodReflection.b(ServiceManagerClass, "getService", String.class);
                IBinder binder = (IBinder) MethodReflection.d(getServiceMethod, null, "oneplus_windowmanagerservice");
                Class StubClass = ClassReflection.a("android.view.IOpWindowManager$Stub");
                Method asInterfaceMethod = MethodReflection.b(StubClass, "asInterface", IBinder.class);
                Object iOpWindowManager = MethodReflection.d(asInterfaceMethod, null, binder);
                Class IOpWindowStateObserverClass = ClassReflection.a("android.view.IOpWindowStateObserver");
                Method unregisterOpWindowStateObserverMethod = MethodReflection.b(IOpWindowManagerClass, "unregisterOpWindowStateObserver", IOpWindowStateObserverClass);
                MethodReflection.d(unregisterOpWindowStateObserverMethod, iOpWindowManager, sRegistredObjectMap.remove(observer));
            }
        }
    }
}
