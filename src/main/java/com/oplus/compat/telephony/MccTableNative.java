/*
 * Keeps a Class field in a nested ReflectInfo holder, set from RefClass.a with MccTable when the
 * holder first initializes.
 */
package com.oplus.compat.telephony;

import com.android.internal.telephony.MccTable;
import com.oplus.utils.reflect.RefClass;

public class MccTableNative {
    public MccTableNative() {
    }

    public static class ReflectInfo {
        public static Class mccTableClass = RefClass.a(MccTableNative.ReflectInfo.class, MccTable.class);

        public ReflectInfo() {
        }
    }
}
