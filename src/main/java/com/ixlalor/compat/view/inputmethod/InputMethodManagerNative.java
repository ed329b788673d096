/*
 * Reads the visible height of the input method window from an InputMethodManager. It goes through
 * InputMethodManagerWrapper when Utils.a() is true, and otherwise reflectively invokes the
 * no-argument getInputMethodWindowVisibleHeight on imm.
 */
package com.ixlalor.compat.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.view.inputmethod.InputMethodManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class InputMethodManagerNative {

    private static Method sGetInputMethodWindowVisibleHeightMethod = null;

    public static int getInputMethodWindowVisibleHeight(@NonNull InputMethodManager imm) {
        if (Utils.a()) {
            return InputMethodManagerWrapper.getInputMethodWindowVisibleHeight(imm);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The result is cast to Integer and unboxed, so a null return from the reflective call
            // would throw NullPointerException.
            return (Integer) MethodReflection.c(MethodReflection.a(InputMethodManager.class, "getInputMethodWindowVisibleHeight"), imm);
        }
    }
}
