/*
 * Keeps one lock pattern utility object per instance and forwards lock screen queries and
 * credential updates to it. The constructor stores either a LockPatternUtilsWrapper or a
 * reflectively built com.android.internal.widget.LockPatternUtils in mLockPatternUtils, and every
 * instance method dispatches on that same object. It is called directly when it is the wrapper, or
 * reflectively by method name on its runtime class otherwise. Credentials for setLockCredential
 * come from LockscreenCredentialNative, whose inner object is passed through.
 */
package com.ixlalor.compat.widget;

import android.annotation.TargetApi;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.widget.LockPatternUtilsWrapper;
import com.ixlalor.inner.widget.LockscreenCredentialWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LockPatternUtilsNative {

    /**
     * Assigned the same key string on both branches of the static initializer.
     */
    public static String PASSWORD_TYPE_KEY;

    /**
     * Holds either the wrapper or the framework object. It stays null if construction fails, and
     * the reflective branches below then throw NullPointerException on
     * mLockPatternUtils.getClass().
     */
    public Object mLockPatternUtils;

    static {
        if (Utils.a()) {
            PASSWORD_TYPE_KEY = "lockscreen.password_type";
        } else {
            PASSWORD_TYPE_KEY = "lockscreen.password_type";
        }
    }

    public LockPatternUtilsNative(Context context) {
        if (Utils.a()) {
            mLockPatternUtils = new LockPatternUtilsWrapper(context);
        } else if (!Utils.a()) {
            Constructor<?> lockPatternUtilsConstructor = ClassReflection.b("com.android.internal.widget.LockPatternUtils", Context.class);
            // A null constructor from ClassReflection.b leaves mLockPatternUtils null.
            if (lockPatternUtilsConstructor != null) {
                try {
                    mLockPatternUtils = lockPatternUtilsConstructor.newInstance(context);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException e) {
                    // Construction errors are printed and swallowed, so the instance is still
                    // created, with mLockPatternUtils null.
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean clearLock(byte[] credential, int userHandle) {
        // When mLockPatternUtils is null or not a LockPatternUtilsWrapper, the following Utils.a()
        // check decides whether OPRuntimeException is thrown or the reflective call is made.
        if (Utils.a() && mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            return ((LockPatternUtilsWrapper)mLockPatternUtils).clearLock(credential, userHandle);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The reflective call names clearLock with parameter types byte[] and int on the
            // runtime class of mLockPatternUtils, and unboxes the Boolean result.
            return (Boolean) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(), "clearLock",
                    byte[].class, int.class), mLockPatternUtils, credential, userHandle);
        }
    }

    /**
     * Same dispatch as clearLock; the reflective result is unboxed from Integer.
     */
    public int getKeyguardStoredPasswordQuality(int userHandle) {
        if (Utils.a() && mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            return ((LockPatternUtilsWrapper)mLockPatternUtils).getKeyguardStoredPasswordQuality(userHandle);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Integer) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(),
                    "getKeyguardStoredPasswordQuality", int.class), mLockPatternUtils, userHandle);
        }
    }

    /**
     * Same three-way dispatch as clearLock, invoking isSecure(int) reflectively in the last
     * branch.
     */
    public boolean isSecure(int userId) {
        if (Utils.a() && mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            return ((LockPatternUtilsWrapper)mLockPatternUtils).isSecure(userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Boolean) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(),
                    "isSecure", int.class), mLockPatternUtils, userId);
        }
    }

    public boolean isSeparateProfileChallengeEnabled(int userId) {
        if (Utils.a() && mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            return ((LockPatternUtilsWrapper)mLockPatternUtils).isSeparateProfileChallengeEnabled(userId);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Boolean) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(),
                    "isSeparateProfileChallengeEnabled", int.class), mLockPatternUtils, userId);
        }
    }

    /**
     * The reflective branch passes pattern and savedPattern as String, so it relies on a framework
     * method with a (String, String, int, int) signature.
     */
    public boolean saveLockPassword(String pattern, String savedPattern, int requestedQuality, int userHandle) {
        if (Utils.a() && mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
            return ((LockPatternUtilsWrapper)mLockPatternUtils).saveLockPassword(pattern, savedPattern, requestedQuality, userHandle);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            return (Boolean) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(), "saveLockPassword",
                    String.class, String.class, int.class, int.class),
                    mLockPatternUtils, pattern, savedPattern, requestedQuality, userHandle);
        }
    }

    @TargetApi(30)
    public boolean setLockCredential(@NonNull LockscreenCredentialNative password, @NonNull LockscreenCredentialNative savedPassword, int requestedQuality) {
        // This method checks Utils.b("11.1.0") instead of Utils.a(), and it returns false rather
        // than throwing when mLockPatternUtils is not a wrapper.
        if (Utils.b("11.1.0")) {
            if (mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
                // Both credentials must hold LockscreenCredentialWrapper objects, as
                // createPasswordOrNone produces under the same Utils.b check. Any other content
                // throws ClassCastException.
                return ((LockPatternUtilsWrapper)mLockPatternUtils).setLockCredential((LockscreenCredentialWrapper)password.mLockscreenCredential,
                        (LockscreenCredentialWrapper)savedPassword.mLockscreenCredential, requestedQuality);
            }
            return false;
        } else {
            // On this path the parameter types are the LockscreenCredential class loaded by name,
            // and the raw inner objects of both arguments are passed.
            Class<?> lcClass = ClassReflection.a("com.android.internal.widget.LockscreenCredential");
            return (Boolean) MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(), "setLockCredential",
                    lcClass, lcClass, int.class), mLockPatternUtils, password.mLockscreenCredential, savedPassword.mLockscreenCredential, requestedQuality);
        }
    }

    public void setLockScreenDisabled(boolean disable, int userId) {
        if (Utils.a()) {
            // When Utils.a() is true and mLockPatternUtils is not a wrapper, the call does nothing
            // and throws no exception.
            if (mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
                ((LockPatternUtilsWrapper)mLockPatternUtils).setLockScreenDisabled(disable, userId);
            }
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(), "setLockScreenDisabled",
                    boolean.class, int.class), mLockPatternUtils, disable, userId);
        }
    }

    /**
     * Follows setLockScreenDisabled: it does nothing for a non-wrapper when Utils.a() is true, and
     * otherwise makes a reflective call with (int, boolean, byte[]).
     */
    public void setSeparateProfileChallengeEnabled(int userId, boolean enabled, byte[] password) {
        if (Utils.a()) {
            if (mLockPatternUtils != null && mLockPatternUtils instanceof LockPatternUtilsWrapper) {
                ((LockPatternUtilsWrapper)mLockPatternUtils).setSeparateProfileChallengeEnabled(userId, enabled, password);
            }
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            MethodReflection.d(MethodReflection.b(mLockPatternUtils.getClass(), "setSeparateProfileChallengeEnabled",
                    int.class, boolean.class, byte[].class), mLockPatternUtils, userId, enabled, password);
        }
    }
}
