/*
 * Exposes three WifiP2pManager operations: deleting a persistent group, requesting persistent
 * group info, and setting listening and operating channels. Each uses WifiP2pManagerWrapper when
 * the Utils.a() check passes, and otherwise goes through MethodReflection on WifiP2pManager with
 * an explicit parameter-type signature. Results reach callers only through the listener they pass
 * in. For persistent group info, either source's listener type is adapted to
 * PersistentGroupInfoListenerNative. Each received list is wrapped in a WifiP2pGroupListNative,
 * built with the constructor that matches the branch.
 */
package com.ixlalor.compat.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.wifi.p2p.WifiP2pGroupListWrapper;
import com.ixlalor.inner.net.wifi.p2p.WifiP2pManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiP2pManagerNative {

    /**
     * Callback that delivers persistent groups in one shape, whichever branch produced them.
     */
    public interface PersistentGroupInfoListenerNative {
        void onPersistentGroupInfoAvailable(WifiP2pGroupListNative wifiP2pGroupListNative);
    }

    public static void deletePersistentGroup(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, int netId, WifiP2pManager.ActionListener actionListener) {
        if (Utils.a()) {
            WifiP2pManagerWrapper.deletePersistentGroup(wifiP2pManager, channel, netId, actionListener);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Integer.TYPE names the primitive int parameter in the signature. netId is boxed so
            // it can travel in the Object argument list.
            MethodReflection.d(MethodReflection.b(WifiP2pManager.class, "deletePersistentGroup", WifiP2pManager.Channel.class, Integer.TYPE, WifiP2pManager.ActionListener.class), wifiP2pManager, channel, Integer.valueOf(netId), actionListener);
        }
    }

    public static void requestPersistentGroupInfo(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, final PersistentGroupInfoListenerNative persistentGroupInfoListenerNative) {
        if (Utils.a()) {
            // The wrapper listener hands back a WifiP2pGroupListWrapper, so it is wrapped with the
            // wrapper constructor. That keeps the list consistent with the wrapper branch of
            // getGroupList.
            WifiP2pManagerWrapper.requestPersistentGroupInfo(wifiP2pManager, channel, new WifiP2pManagerWrapper.PersistentGroupInfoListenerWrapper() {
                public void onPersistentGroupInfoAvailable(WifiP2pGroupListWrapper wifiP2pGroupListWrapper) {
                    persistentGroupInfoListenerNative.onPersistentGroupInfoAvailable(new WifiP2pGroupListNative(wifiP2pGroupListWrapper));
                }
            });
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // args is filled in two steps: the channel now, and the proxy listener at index 1 once
            // it has been built.
            Object[] args = new Object[2];
            args[0] = channel;
            Class[] proxyInterfaces = new Class[1];
            Class[] paramTypes = new Class[2];
            paramTypes[0] = WifiP2pManager.Channel.class;
            // The same Class object serves as the second parameter type in the method lookup and
            // as the proxy's interface, so the proxy matches the looked-up signature.
            Class listenerClass = ClassReflection.c(WifiP2pManager.class, "PersistentGroupInfoListener");
            paramTypes[1] = listenerClass;
            Method requestMethod = MethodReflection.b(WifiP2pManager.class, "requestPersistentGroupInfo", paramTypes);
            // The hidden listener interface is implemented through a dynamic proxy
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] methodArgs) throws Throwable {
                    // Only onPersistentGroupInfoAvailable is forwarded. A call to any other method
                    // on the proxy does nothing and returns null.
                    if ("onPersistentGroupInfoAvailable".equals(method.getName())) {
                        // methodArgs[0] goes to the Object constructor, which keeps it only if it
                        // is a WifiP2pGroupList instance.
                        persistentGroupInfoListenerNative.onPersistentGroupInfoAvailable(new WifiP2pGroupListNative(methodArgs[0]));
                    }
                    return null;
                }
            };
            proxyInterfaces[0] = listenerClass;
            // The proxy is defined in the listener class's own class loader, so its interface
            // resolves the same way as in the requestMethod signature.
            args[1] = Proxy.newProxyInstance(listenerClass.getClassLoader(), proxyInterfaces, handler);
            MethodReflection.d(requestMethod, wifiP2pManager, args);
        }
    }

    public static void setWifiP2pChannels(WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, int listeningChannel, int operatingChannel, WifiP2pManager.ActionListener actionListener) {
        if (Utils.a()) {
            WifiP2pManagerWrapper.setWifiP2pChannels(wifiP2pManager, channel, listeningChannel, operatingChannel, actionListener);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The signature convention matches deletePersistentGroup. Both ints are declared as
            // Integer.TYPE and passed boxed, listening channel before operating channel.
            MethodReflection.d(MethodReflection.b(WifiP2pManager.class, "setWifiP2pChannels", WifiP2pManager.Channel.class, Integer.TYPE, Integer.TYPE, WifiP2pManager.ActionListener.class), wifiP2pManager, channel, Integer.valueOf(listeningChannel), Integer.valueOf(operatingChannel), actionListener);
        }
    }
}
