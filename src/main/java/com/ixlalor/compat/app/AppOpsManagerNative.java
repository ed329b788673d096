/*
 * Exposes app-op codes and the AppOpsManager calls that list and set per-package op modes. The
 * static block fills the four OP_ codes: three are literals on both branches, and
 * OP_RUN_IN_BACKGROUND is either a literal or read once from the hidden static field.
 * getPackagesForOps wraps each result as a PackageOpsNative, whose getOps in turn wraps entries as
 * OpEntryNative. Each nested class sets only one of its two backing fields, depending on which
 * constructor was used, so its getters work only when Utils.a() takes the same branch that built
 * the object.
 */
package com.ixlalor.compat.app;

import android.app.AppOpsManager;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.AppOpsManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppOpsManagerNative {
    /**
     * Public and non-final, so these hold whatever the static block assigned when the class was
     * first initialized.
     */
    public static int OP_WRITE_SMS;
    public static int OP_READ_SMS;
    public static int OP_SEND_SMS;
    public static int OP_RUN_IN_BACKGROUND;

    static {
        // On this branch all four codes are fixed numbers, for example 63 for
        // OP_RUN_IN_BACKGROUND. The other branch reads that one code from AppOpsManager, and the
        // read happens during class initialization.
        if (Utils.a()) {
            OP_WRITE_SMS = 15;
            OP_READ_SMS = 14;
            OP_SEND_SMS = 20;
            OP_RUN_IN_BACKGROUND = 63;
        } else {
            OP_WRITE_SMS = 15;
            OP_READ_SMS = 14;
            OP_SEND_SMS = 20;
            Field field = FieldReflection.b(AppOpsManager.class, "OP_RUN_IN_BACKGROUND", Integer.TYPE);
            OP_RUN_IN_BACKGROUND = (int) FieldReflection.c(field, null);
        }
    }

    public static List<PackageOpsNative> getPackagesForOps(AppOpsManager appOpsManager, int[] ops) {
        // The list is created before branching, so the result is never null; it is empty when the
        // underlying call returns null.
        List<PackageOpsNative> packageOpsNativeList = new ArrayList();
        if (Utils.a()) {
            List<AppOpsManagerWrapper.PackageOpsWrapper> packageOpsWrapperList = AppOpsManagerWrapper.getPackagesForOps(appOpsManager, ops);
            if (packageOpsWrapperList != null) {
                for (AppOpsManagerWrapper.PackageOpsWrapper packageOpsWrapper : packageOpsWrapperList) {
                    packageOpsNativeList.add(new PackageOpsNative(packageOpsWrapper));
                }
            }
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Method method = MethodReflection.b(AppOpsManager.class, "getPackagesForOps", new Class[]{int[].class});
            // Unchecked cast to a list of raw PackageOps objects; each element is wrapped without
            // being inspected.
            List<Object> packageOpsList = (List<Object>) MethodReflection.d(method, appOpsManager, ops);
            if (packageOpsList != null) {
                for (Object packageOps : packageOpsList) {
                    packageOpsNativeList.add(new PackageOpsNative(packageOps));
                }
            }
        }
        return packageOpsNativeList;
    }

    public static void setMode(AppOpsManager appOpsManager, int code, int uid, String packageName, int mode) {
        if (Utils.a()) {
            AppOpsManagerWrapper.setMode(appOpsManager, code, uid, packageName, mode);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Calls the hidden four-int-style setMode(int op, int uid, String package, int mode)
            // with the arguments in the same order as this method's parameters.
            Method method = MethodReflection.b(AppOpsManager.class, "setMode", new Class[]{int.class, int.class, String.class, int.class});
            MethodReflection.d(method, appOpsManager, code, uid, packageName, mode);
        }
    }

    public static final class OpEntryNative {
        private AppOpsManagerWrapper.OpEntryWrapper mOpEntryWrapper;

        /**
         * Resolved in a field initializer, so the nested-class lookup runs for every instance,
         * even one built on the wrapper path.
         */
        private Class mOpEntryCls = ClassReflection.c(AppOpsManager.class, "OpEntry");
        private Object mOpEntry;

        /**
         * Used on the wrapper path; mOpEntry stays null, so getters must not take the reflective
         * branch.
         */
        public OpEntryNative(AppOpsManagerWrapper.OpEntryWrapper entryWrapper) {
            mOpEntryWrapper = entryWrapper;
        }
        /**
         * Used on the reflective path; mOpEntryWrapper stays null.
         */
        public OpEntryNative(Object entry) {
            mOpEntry = entry;
        }
        public int getMode() {
            if (Utils.a()) {
                return mOpEntryWrapper.getMode();
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Method method = MethodReflection.a(mOpEntryCls, "getMode");
                // Invoked on the raw OpEntry held by this instance, with the result unboxed to
                // int.
                return (int) MethodReflection.c(method, mOpEntry);
            }
        }

        public int getOp() {
            if (Utils.a()) {
                return mOpEntryWrapper.getOp();
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Method method = MethodReflection.a(mOpEntryCls, "getOp");
                return (int) MethodReflection.c(method, mOpEntry);
            }
        }
    }

    public static final class PackageOpsNative {
        private AppOpsManagerWrapper.PackageOpsWrapper mPackageOpsWrapper;
        /**
         * Also resolved per instance, like the OpEntry class above.
         */
        private Class mPackageOpsCls = ClassReflection.c(AppOpsManager.class, "PackageOps");
        private Object mPackageOps;

        public PackageOpsNative(AppOpsManagerWrapper.PackageOpsWrapper opsWrapper) {
            mPackageOpsWrapper = opsWrapper;
        }
        public PackageOpsNative(Object packageOps) {
            mPackageOps = packageOps;
        }

        public List<OpEntryNative> getOps() {
            List<OpEntryNative> opEntryNativeList = new ArrayList();
            if (Utils.a()) {
                // The double cast through raw List aligns the wrapper's list type with the element
                // type used in the loop.
                List<AppOpsManagerWrapper.OpEntryWrapper> opEntryWrapperList = (List<AppOpsManagerWrapper.OpEntryWrapper>) (List) mPackageOpsWrapper.getOps();
                for (AppOpsManagerWrapper.OpEntryWrapper opEntryWrapper : opEntryWrapperList) {
                    opEntryNativeList.add(new OpEntryNative(opEntryWrapper));
                }
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Method method = MethodReflection.a(mPackageOpsCls, "getOps");
                // Each raw OpEntry object returned by the hidden getOps is wrapped with the Object
                // constructor, which keeps the reflective branch consistent.
                List<Object> opEntryList = (List<Object>) MethodReflection.c(method, mPackageOps);
                for (Object opEntry : opEntryList) {
                    opEntryNativeList.add(new OpEntryNative(opEntry));
                }
            }
            return opEntryNativeList;
        }

        public String getPackageName() {
            if (Utils.a()) {
                return mPackageOpsWrapper.getPackageName();
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Method method = MethodReflection.a(mPackageOpsCls, "getPackageName");
                return (String) MethodReflection.c(method, mPackageOps);
            }
        }

        public int getUid() {
            if (Utils.a()) {
                return mPackageOpsWrapper.getUid();
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                Method method = MethodReflection.a(mPackageOpsCls, "getUid");
                return (int) MethodReflection.c(method, mPackageOps);
            }
        }
    }
}
