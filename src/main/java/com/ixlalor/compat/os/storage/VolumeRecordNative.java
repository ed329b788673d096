/*
 * Holds either a VolumeRecordWrapper or a raw VolumeRecord object, set by whichever constructor
 * runs, and the other field stays null.
 */
package com.ixlalor.compat.os.storage;

import com.ixlalor.inner.os.storage.VolumeRecordWrapper;
import com.ixlalor.utils.reflection.ClassReflection;

public class VolumeRecordNative {
    private Object mVolumeRecord = null;
    private VolumeRecordWrapper mVolumeRecordWrapper = null;

    public VolumeRecordNative(VolumeRecordWrapper volumeRecordWrapper) {
        this.mVolumeRecordWrapper = volumeRecordWrapper;
    }

    public VolumeRecordNative(Object obj) {
        // Only instances of android.os.storage.VolumeRecord are kept; null or any other object
        // leaves mVolumeRecord null.
        if (ClassReflection.a("android.os.storage.VolumeRecord").isInstance(obj)) {
            this.mVolumeRecord = obj;
        }
    }
}
