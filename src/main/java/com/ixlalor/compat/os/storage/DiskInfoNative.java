/*
 * Holds either a DiskInfoWrapper or a raw DiskInfo object, depending on which constructor ran, and
 * the other field stays null.
 */
package com.ixlalor.compat.os.storage;

import com.ixlalor.inner.os.storage.DiskInfoWrapper;
import com.ixlalor.utils.reflection.ClassReflection;

public class DiskInfoNative {
    private DiskInfoWrapper mDiskInfoWrapper = null;
    private Object mDiskInfo = null;

    public DiskInfoNative(DiskInfoWrapper diskInfoWrapper) {
        this.mDiskInfoWrapper = diskInfoWrapper;
    }

    public DiskInfoNative(Object obj) {
        // Objects that are not instances of android.os.storage.DiskInfo, including null, fail
        // isInstance and leave mDiskInfo null.
        if (ClassReflection.a("android.os.storage.DiskInfo").isInstance(obj)) {
            this.mDiskInfo = obj;
        }
    }
}
