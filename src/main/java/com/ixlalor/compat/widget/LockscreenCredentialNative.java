/*
 * Holds an opaque lock screen credential object that LockPatternUtilsNative.setLockCredential
 * unwraps. createPasswordOrNone builds it from a CharSequence. It uses LockscreenCredentialWrapper
 * when Utils.b("11.1.0") is true, and otherwise reflectively calls the static factory on
 * com.android.internal.widget.LockscreenCredential.
 */
package com.ixlalor.compat.widget;

import com.ixlalor.inner.widget.LockscreenCredentialWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

public class LockscreenCredentialNative {

    /**
     * Either a LockscreenCredentialWrapper or a framework LockscreenCredential, matching the
     * branch setLockCredential takes under the same Utils.b check.
     */
    public Object mLockscreenCredential;

    public LockscreenCredentialNative(Object mLockscreenCredential) {
        this.mLockscreenCredential = mLockscreenCredential;
    }

    public static LockscreenCredentialNative createPasswordOrNone(CharSequence password) {
        if (Utils.b("11.1.0")) {
            return new LockscreenCredentialNative(LockscreenCredentialWrapper.createPasswordOrNone(password));
        } else {
            Class<?> lcClass = ClassReflection.a("com.android.internal.widget.LockscreenCredential");
            // The factory is static, so null is the receiver and password is the only argument.
            return new LockscreenCredentialNative(MethodReflection.d(MethodReflection.b(lcClass, "createPasswordOrNone",
                    CharSequence.class), null, password));
        }
    }
}
