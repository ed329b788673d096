/*
 * Holds either a VolumeInfoWrapper or a raw VolumeInfo object, depending on which constructor ran,
 * and the other field stays null.
 */
package com.ixlalor.compat.os.storage;

import com.ixlalor.inner.os.storage.VolumeInfoWrapper;
import com.ixlalor.utils.reflection.ClassReflection;

public class VolumeInfoNative {
    private Object mVolumeInfo = null;
    private VolumeInfoWrapper mVolumeInfoWrapper = null;

    public VolumeInfoNative(VolumeInfoWrapper volumeInfoWrapper) {
        this.mVolumeInfoWrapper = volumeInfoWrapper;
    }

    public VolumeInfoNative(Object obj) {
        // Null or an object of another class fails isInstance, which leaves mVolumeInfo null.
        if (ClassReflection.a("android.os.storage.VolumeInfo").isInstance(obj)) {
            this.mVolumeInfo = obj;
        }
    }
}
