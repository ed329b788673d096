/*
 * Keeps a Class reference for android.os.customize.OplusCustomizeStateManager, taken from
 * RefClass.b when the nested ReflectInfo holder is first initialized.
 */
package com.oplus.compat.os.customize;

import com.oplus.utils.reflect.RefClass;

public class OplusCustomizeStateManagerNative {
    public OplusCustomizeStateManagerNative() {
    }

    public static class ReflectInfo {
        public static final Class stateManagerClass = RefClass.b(ReflectInfo.class, "android.os.customize.OplusCustomizeStateManager");

        public ReflectInfo() {
        }
    }
}
