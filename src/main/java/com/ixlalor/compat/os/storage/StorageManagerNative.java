/*
 * Adapts StorageManager's volume queries and its storage-event listeners. Queries go either to
 * StorageManagerWrapper or to StorageManager methods invoked by name. Listeners are bridged in one
 * of two ways: on the wrapper path by an anonymous StorageEventListenerWrapper, and on the
 * reflective path by a dynamic Proxy of the StorageEventListener interface. Each bridge forwards
 * callbacks to the caller's StorageEventListenerNative after wrapping disk, volume and record
 * objects. Two static maps remember each registered listener's bridge, so unregisterListener must
 * receive a listener equal to the one that was registered.
 */
package com.ixlalor.compat.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.storage.DiskInfoWrapper;
import com.ixlalor.inner.os.storage.StorageEventListenerWrapper;
import com.ixlalor.inner.os.storage.StorageManagerWrapper;
import com.ixlalor.inner.os.storage.VolumeInfoWrapper;
import com.ixlalor.inner.os.storage.VolumeRecordWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class StorageManagerNative {
    public static int FLAG_FOR_WRITE = 256;
    /**
     * Bridges created on the wrapper path, keyed by the caller's listener through its equals and
     * hashCode. An entry exists from registration until unregistration.
     */
    private static HashMap<StorageEventListenerNative, StorageEventListenerWrapper> sRegisteredWrapperMap = new HashMap<>();
    /**
     * Proxies created on the reflective path are kept in their own map, so unregisterListener can
     * pass back the exact proxy that was registered.
     */
    private static HashMap<StorageEventListenerNative, Object> sRegisteredObjectMap = new HashMap<>();

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        if (Utils.a()) {
            return StorageManagerWrapper.getVolumeList(storageManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // The no-argument getVolumeList is invoked on storageManager, and the result is cast to
        // StorageVolume[].
        return (StorageVolume[]) MethodReflection.c(MethodReflection.a(StorageManager.class, "getVolumeList"), storageManager);
    }

    /**
     * The arguments are passed in order (userId, flags) to a hidden getVolumeList(int, int).
     */
    public static StorageVolume[] getVolumeList(StorageManager storageManager, int userId, int flags) {
        if (Utils.a()) {
            return StorageManagerWrapper.getVolumeList(storageManager, userId, flags);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[2];
        // Both slots hold the primitive int class, so the order of assignment has no effect, and
        // the getVolumeList(int, int) overload is selected.
        parameterTypes[1] = int.class;
        parameterTypes[0] = int.class;
        return (StorageVolume[]) MethodReflection.d(MethodReflection.b(StorageManager.class, "getVolumeList", parameterTypes), storageManager, new Object[]{Integer.valueOf(userId), Integer.valueOf(flags)});
    }

    public static long getPhoneSize(StorageManager storageManager, String volumeId, boolean total) {
        if (Utils.a()) {
            return StorageManagerWrapper.getPhoneSize(storageManager, volumeId, total);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        // findVolumeById takes the volume id string, and its result is a VolumeInfo object that
        // becomes the receiver of the next call.
        Object volumeInfo = MethodReflection.d(MethodReflection.b(StorageManager.class, "findVolumeById", parameterTypes), storageManager, new Object[]{volumeId});
        // getPath on android.os.storage.VolumeInfo yields the File whose sizes are read below. For
        // example, a volume of 64 GiB gives 68719476736 when total is true.
        File file = (File) MethodReflection.c(MethodReflection.a(ClassReflection.a("android.os.storage.VolumeInfo"), "getPath"), volumeInfo);
        // When total is true the result is total capacity; when false it is space usable by this
        // process. Both are in bytes. A null File here throws NullPointerException.
        if (total) {
            return file.getTotalSpace();
        }
        return file.getUsableSpace();
    }

    public static String getVolumeState(StorageManager storageManager, String mountPoint) {
        if (Utils.a()) {
            return StorageManagerWrapper.getVolumeState(storageManager, mountPoint);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        // The single-String overload is selected with mountPoint as its argument, and the state
        // string it returns is passed back unchanged.
        return (String) MethodReflection.d(MethodReflection.b(StorageManager.class, "getVolumeState", parameterTypes), storageManager, new Object[]{mountPoint});
    }

    public static void registerListener(StorageManager storageManager, final StorageEventListenerNative storageEventListenerNative) {
        if (Utils.a()) {
            // On this path, registering the same listener twice throws instead of adding a second
            // bridge.
            if (sRegisteredWrapperMap.get(storageEventListenerNative) != null) {
                throw new OPRuntimeException("listener has already been registered");
            }
            // Each callback wraps any wrapper-typed argument in the matching Native class and
            // passes plain values through unchanged.
            StorageEventListenerWrapper listenerWrapper = new StorageEventListenerWrapper() {
                public void onDiskDestroyed(DiskInfoWrapper diskInfoWrapper) {
                    storageEventListenerNative.onDiskDestroyed(new DiskInfoNative(diskInfoWrapper));
                }

                public void onDiskScanned(DiskInfoWrapper diskInfoWrapper, int volumeCount) {
                    storageEventListenerNative.onDiskScanned(new DiskInfoNative(diskInfoWrapper), volumeCount);
                }

                public void onStorageStateChanged(String path, String oldState, String newState) {
                    storageEventListenerNative.onStorageStateChanged(path, oldState, newState);
                }

                public void onUsbMassStorageConnectionChanged(boolean connected) {
                    storageEventListenerNative.onUsbMassStorageConnectionChanged(connected);
                }

                public void onVolumeForgotten(String fsUuid) {
                    storageEventListenerNative.onVolumeForgotten(fsUuid);
                }

                public void onVolumeRecordChanged(VolumeRecordWrapper volumeRecordWrapper) {
                    storageEventListenerNative.onVolumeRecordChanged(new VolumeRecordNative(volumeRecordWrapper));
                }

                public void onVolumeStateChanged(VolumeInfoWrapper volumeInfoWrapper, int oldState, int newState) {
                    storageEventListenerNative.onVolumeStateChanged(new VolumeInfoNative(volumeInfoWrapper), oldState, newState);
                }
            };
            // The bridge is recorded before registration so unregisterListener can find this exact
            // object.
            sRegisteredWrapperMap.put(storageEventListenerNative, listenerWrapper);
            StorageManagerWrapper.registerListener(storageManager, listenerWrapper);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else if (sRegisteredObjectMap.get(storageEventListenerNative) != null) {
            throw new OPRuntimeException("listener has already been registered");
        } else {
            Object[] registerArgs = new Object[1];
            Class[] parameterTypes = new Class[1];
            Class[] proxyInterfaces = new Class[1];
            // The listener interface class is resolved by name, then used both as the proxy's
            // interface and as the parameter type for registerListener.
            Class listenerClass = ClassReflection.a("android.os.storage.StorageEventListener");
            proxyInterfaces[0] = listenerClass;
            // Proxy implementing the hidden StorageEventListener, forwarding each callback by name
            Object listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), proxyInterfaces, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Dispatch compares only the method name and casts or unboxes arguments by
                    // position; a name not in the chain falls through to return null.
                    String name = method.getName();
                    if ("onUsbMassStorageConnectionChanged".equals(name)) {
                        storageEventListenerNative.onUsbMassStorageConnectionChanged(((Boolean) args[0]).booleanValue());
                    } else if ("onStorageStateChanged".equals(name)) {
                        storageEventListenerNative.onStorageStateChanged((String) args[0], (String) args[1], (String) args[2]);
                    } else if ("onVolumeStateChanged".equals(name)) {
                        // Raw VolumeInfo, VolumeRecord and DiskInfo arguments go to the Object
                        // constructors, which keep them only if they are instances of the expected
                        // class.
                        storageEventListenerNative.onVolumeStateChanged(new VolumeInfoNative(args[0]), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
                    } else if ("onVolumeRecordChanged".equals(name)) {
                        storageEventListenerNative.onVolumeRecordChanged(new VolumeRecordNative(args[0]));
                    } else if ("onVolumeForgotten".equals(name)) {
                        storageEventListenerNative.onVolumeForgotten((String) args[0]);
                    } else if ("onDiskScanned".equals(name)) {
                        storageEventListenerNative.onDiskScanned(new DiskInfoNative(args[0]), ((Integer) args[1]).intValue());
                    } else if ("onDiskDestroyed".equals(name)) {
                        storageEventListenerNative.onDiskDestroyed(new DiskInfoNative(args[0]));
                    }
                    // Every call returns null, which suits callbacks that return nothing.
                    return null;
                }
            });
            parameterTypes[0] = listenerClass;
            // The proxy is stored under the caller's listener before
            // registerListener(StorageEventListener) is invoked.
            sRegisteredObjectMap.put(storageEventListenerNative, listenerProxy);
            registerArgs[0] = listenerProxy;
            MethodReflection.d(MethodReflection.b(StorageManager.class, "registerListener", parameterTypes), storageManager, registerArgs);
        }
    }

    public static void unregisterListener(StorageManager storageManager, StorageEventListenerNative storageEventListenerNative) {
        if (Utils.a()) {
            StorageEventListenerWrapper storageEventListenerWrapper = sRegisteredWrapperMap.get(storageEventListenerNative);
            // On the wrapper path an unknown listener throws, while on the reflective path it is
            // ignored without error.
            if (storageEventListenerWrapper == null) {
                throw new OPRuntimeException("listener doesn't exist");
            }
            sRegisteredWrapperMap.remove(storageEventListenerNative);
            StorageManagerWrapper.unregisterListener(storageManager, storageEventListenerWrapper);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Object listenerProxy = sRegisteredObjectMap.get(storageEventListenerNative);
            if (listenerProxy != null) {
                Class[] parameterTypes = new Class[1];
                parameterTypes[0] = ClassReflection.a("android.os.storage.StorageEventListener");
                // The entry is removed, then unregisterListener is invoked with the same proxy
                // object that was registered.
                sRegisteredObjectMap.remove(storageEventListenerNative);
                MethodReflection.d(MethodReflection.b(StorageManager.class, "unregisterListener", parameterTypes), storageManager, new Object[]{listenerProxy});
            }
        }
    }
}
