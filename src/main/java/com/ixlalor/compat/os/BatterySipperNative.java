/*
 * Copies one battery sipper's values into public fields when constructed. The source is either a
 * BatterySipperWrapper or an object of "com.android.internal.os.BatterySipper". The constructor
 * reads each value once, while getUid queries the held object again on every call. Both use the
 * same Utils.b("10.13.0") check plus instanceof test to choose their source.
 */
package com.ixlalor.compat.os;

import com.ixlalor.inner.os.BatterySipperWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class BatterySipperNative {
    public DrainTypeNative drainType;
    /**
     * Source object, kept so getUid can query it after construction.
     */
    private Object mObject;
    /**
     * On the wrapper path this is the wrapper's own array reference, not a copy.
     */
    public String[] mPackages;
    public double percent;
    public double totalPowerMah;
    public BatteryStatsNative.UidNative uidObj;
    public long usageTimeMs;

    /**
     * drainType is chosen by indexing values(), so these constants must stay in the source's
     * ordinal order. For example, ordinal 1 maps to APP, and an index of 14 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum DrainTypeNative {
        AMBIENT_DISPLAY,
        APP,
        BLUETOOTH,
        CAMERA,
        CELL,
        FLASHLIGHT,
        IDLE,
        MEMORY,
        OVERCOUNTED,
        PHONE,
        SCREEN,
        UNACCOUNTED,
        USER,
        WIFI
    }

    public BatterySipperNative(Object sipper) {
        this.mObject = sipper;
        // The wrapper path needs both conditions. A non-wrapper object falls through to the
        // reflective reads even when the version check passes.
        if (Utils.b("10.13.0")) {
            if (this.mObject instanceof BatterySipperWrapper) {
                BatterySipperWrapper batterySipperWrapper = (BatterySipperWrapper) this.mObject;
                this.totalPowerMah = batterySipperWrapper.totalPowerMah;
                this.percent = batterySipperWrapper.percent;
                this.usageTimeMs = batterySipperWrapper.usageTimeMs;
                // The wrapper stores drainType as an int, which is used directly as the index into
                // values().
                this.drainType = DrainTypeNative.values()[batterySipperWrapper.drainType];
                this.uidObj = new BatteryStatsNative.UidNative(batterySipperWrapper.uidObj);
                this.mPackages = batterySipperWrapper.mPackages;
                return;
            }
        }
        Class sipperClass = ClassReflection.a("com.android.internal.os.BatterySipper");
        Class doubleType = Double.TYPE;
        this.totalPowerMah = ((Double) FieldReflection.c(FieldReflection.b(sipperClass, "totalPowerMah", doubleType), this.mObject)).doubleValue();
        this.percent = ((Double) FieldReflection.c(FieldReflection.b(sipperClass, "percent", doubleType), this.mObject)).doubleValue();
        this.usageTimeMs = ((Long) FieldReflection.c(FieldReflection.b(sipperClass, "usageTimeMs", Long.TYPE), this.mObject)).longValue();
        Class drainTypeClass = ClassReflection.c(sipperClass, "DrainType");
        Object drainTypeValue = FieldReflection.c(FieldReflection.b(sipperClass, "drainType", drainTypeClass), this.mObject);
        // The source enum constant's ordinal is fetched through MethodReflection, unboxed from
        // Integer, and used as the index into DrainTypeNative.
        this.drainType = DrainTypeNative.values()[((Integer) MethodReflection.c(MethodReflection.a(drainTypeClass, "ordinal"), drainTypeValue)).intValue()];
        // The field is looked up with declared type BatteryStats.Uid, a nested class resolved by
        // name, and the value is wrapped in UidNative.
        this.uidObj = new BatteryStatsNative.UidNative(FieldReflection.c(FieldReflection.b(sipperClass, "uidObj", ClassReflection.c(ClassReflection.a("android.os.BatteryStats"), "Uid")), this.mObject));
        this.mPackages = (String[]) FieldReflection.c(FieldReflection.b(sipperClass, "mPackages", String[].class), this.mObject);
    }

    public int getUid() {
        if (Utils.b("10.13.0")) {
            if (this.mObject instanceof BatterySipperWrapper) {
                return ((BatterySipperWrapper) this.mObject).getUid();
            }
        }
        // Reached for non-wrapper objects; the result is unboxed from Integer.
        return ((Integer) MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatterySipper"), "getUid"), this.mObject)).intValue();
    }
}
