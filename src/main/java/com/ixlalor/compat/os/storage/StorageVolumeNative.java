/*
 * Returns a StorageVolume's path string through StorageVolumeWrapper when Utils.a() holds, and
 * otherwise by invoking the no-argument getPath on the volume through reflection.
 */
package com.ixlalor.compat.os.storage;

import android.os.storage.StorageVolume;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.storage.StorageVolumeWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class StorageVolumeNative {
    public static String getPath(StorageVolume storageVolume) {
        if (Utils.a()) {
            return StorageVolumeWrapper.getPath(storageVolume);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        return (String) MethodReflection.c(MethodReflection.a(StorageVolume.class, "getPath"), storageVolume);
    }
}
