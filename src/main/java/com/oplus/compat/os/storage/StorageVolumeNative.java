/*
 * Stores a Class field in a nested ReflectInfo holder, filled on the holder's first initialization
 * by calling RefClass.a with the holder and StorageVolume.
 */
package com.oplus.compat.os.storage;

import android.os.storage.StorageVolume;

import com.oplus.utils.reflect.RefClass;

public class StorageVolumeNative {
    public StorageVolumeNative() {
    }

    public static class ReflectInfo {
        public static Class storageVolumeClass;

        public ReflectInfo() {
        }

        static {
            storageVolumeClass = RefClass.a(StorageVolumeNative.ReflectInfo.class, StorageVolume.class);
        }
    }
}
