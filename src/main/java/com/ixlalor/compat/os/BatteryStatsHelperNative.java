/*
 * Wraps a battery stats helper held in mInstance: either a BatteryStatsHelperWrapper or an
 * instance of "com.android.internal.os.BatteryStatsHelper" created through its constructor. The
 * constructor decides which one is held. Every other method repeats the Utils.b("10.13.0") and
 * instanceof test, and otherwise calls the same-named method on mInstance through
 * MethodReflection. Results are converted into PowerProfileNative, BatteryStatsNative and lists of
 * BatterySipperNative, so callers never see the underlying types.
 */
package com.ixlalor.compat.os;

import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;

import com.ixlalor.inner.os.BatterySipperWrapper;
import com.ixlalor.inner.os.BatteryStatsHelperWrapper;
import com.ixlalor.inner.os.BatteryStatsWrapper;
import com.ixlalor.inner.os.PowerProfileWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BatteryStatsHelperNative {
    /**
     * Stays null if reflective construction fails or if the middle Utils.a() branch of the
     * constructor is taken, because that branch assigns nothing.
     */
    private Object mInstance;

    public BatteryStatsHelperNative(Context context, boolean collectBatteryBroadcast) {
        if (Utils.b("10.13.0")) {
            this.mInstance = new BatteryStatsHelperWrapper(context, collectBatteryBroadcast);
        } else if (Utils.a()) {
        } else {
            // The constructor is selected by the exact signature (Context, boolean), with
            // Boolean.TYPE for the primitive.
            Constructor constructor = ClassReflection.b("com.android.internal.os.BatteryStatsHelper", Context.class, Boolean.TYPE);
            try {
                this.mInstance = constructor.newInstance(new Object[]{context, Boolean.valueOf(collectBatteryBroadcast)});
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // Construction failures are printed and swallowed, so the object is still created,
                // with mInstance left null.
                e.printStackTrace();
            }
        }
    }

    public void clearStats() {
        if (Utils.b("10.13.0")) {
            // When mInstance is not a wrapper, the call falls through to reflection even if the
            // version check passed.
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                ((BatteryStatsHelperWrapper) this.mInstance).clearStats();
                return;
            }
        }
        MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "clearStats"), this.mInstance);
    }

    public void create(Bundle bundle) {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                ((BatteryStatsHelperWrapper) this.mInstance).create(bundle);
                return;
            }
        }
        // Bundle.class fixes the single parameter type for the lookup.
        MethodReflection.d(MethodReflection.b(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "create", Bundle.class), this.mInstance, bundle);
    }

    public PowerProfileNative getPowerProfile() {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                PowerProfileWrapper powerProfile = ((BatteryStatsHelperWrapper) this.mInstance).getPowerProfile();
                // A null profile stays null instead of being wrapped. getStats follows the same
                // rule.
                if (powerProfile != null) {
                    return new PowerProfileNative(powerProfile);
                }
                return null;
            }
        }
        Object profile = MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "getPowerProfile"), this.mInstance);
        if (profile != null) {
            return new PowerProfileNative(profile);
        }
        return null;
    }

    public BatteryStatsNative getStats() {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                BatteryStatsWrapper stats = ((BatteryStatsHelperWrapper) this.mInstance).getStats();
                if (stats != null) {
                    return new BatteryStatsNative(stats);
                }
                return null;
            }
        }
        // Reflective path: a non-null result is wrapped in BatteryStatsNative, and null is
        // returned as is.
        Object stats = MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "getStats"), this.mInstance);
        if (stats != null) {
            return new BatteryStatsNative(stats);
        }
        return null;
    }

    public double getTotalPower() {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                return ((BatteryStatsHelperWrapper) this.mInstance).getTotalPower();
            }
        }
        // The reflective result is unboxed from Double.
        return ((Double) MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "getTotalPower"), this.mInstance)).doubleValue();
    }

    public List<BatterySipperNative> getUsageList() {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                BatteryStatsHelperWrapper batteryStatsHelperWrapper = (BatteryStatsHelperWrapper) this.mInstance;
                // Always returns a non-null list, which is empty when the source list is null.
                // Each element is copied into a BatterySipperNative as it is built, so the result
                // is a snapshot.
                ArrayList<BatterySipperNative> sippers = new ArrayList<>();
                List<BatterySipperWrapper> usageList = batteryStatsHelperWrapper.getUsageList();
                if (usageList != null) {
                    for (BatterySipperWrapper sipperWrapper : usageList) {
                        sippers.add(new BatterySipperNative(sipperWrapper));
                    }
                }
                return sippers;
            }
        }
        List list = (List) MethodReflection.c(MethodReflection.a(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "getUsageList"), this.mInstance);
        ArrayList<BatterySipperNative> sippers = new ArrayList<>();
        if (list != null) {
            for (Object sipper : list) {
                // Each raw element goes to the Object constructor, which picks its own source by
                // the same version check and instanceof test.
                sippers.add(new BatterySipperNative(sipper));
            }
        }
        return sippers;
    }

    public void refreshStats(int statsType, List<UserHandle> list) {
        if (Utils.b("10.13.0")) {
            if (this.mInstance instanceof BatteryStatsHelperWrapper) {
                ((BatteryStatsHelperWrapper) this.mInstance).refreshStats(statsType, list);
                return;
            }
        }
        // statsType is declared as Integer.TYPE and passed boxed. The list is passed under the
        // List interface type.
        MethodReflection.d(MethodReflection.b(ClassReflection.a("com.android.internal.os.BatteryStatsHelper"), "refreshStats", Integer.TYPE, List.class), this.mInstance, Integer.valueOf(statsType), list);
    }
}
