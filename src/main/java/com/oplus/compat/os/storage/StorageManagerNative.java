/*
 * Sets up two shared static HashMaps, created once in a static block, and a nested ReflectInfo
 * holder that stores the results of RefClass.a for StorageManager, VolumeInfo and DiskInfo. The
 * maps and Class fields are public and mutable, and HashMap is not synchronized, so code sharing
 * them across threads must coordinate access itself.
 */
package com.oplus.compat.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import com.oplus.utils.reflect.RefClass;

import java.util.HashMap;

public class StorageManagerNative {
    public static HashMap storageCache;
    public static HashMap volumeCache;

    public StorageManagerNative() {
    }

    static {
        storageCache = new HashMap();
        volumeCache = new HashMap();
    }

    public static class ReflectInfo {
        public static Class storageManagerClass;
        public static Class volumeInfoClass;
        public static Class diskInfoClass;

        public ReflectInfo() {
        }

        static {
            // This static block runs on the first use of ReflectInfo, not when
            // StorageManagerNative itself loads.
            storageManagerClass = RefClass.a(StorageManagerNative.ReflectInfo.class, StorageManager.class);
            volumeInfoClass = RefClass.a(StorageManagerNative.ReflectInfo.class, VolumeInfo.class);
            diskInfoClass = RefClass.a(StorageManagerNative.ReflectInfo.class, DiskInfo.class);
        }
    }
}
