/*
 * Disables an NfcAdapter and returns the boolean result. The result comes from NfcAdapterWrapper
 * when the Utils.a() check passes, or otherwise from the "disable" method reached through
 * MethodReflection.
 */
package com.ixlalor.compat.nfc;

import android.nfc.NfcAdapter;

import androidx.annotation.NonNull;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.nfc.NfcAdapterWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class NfcAdapterNative {
    public static boolean disable(@NonNull NfcAdapter nfcAdapter) {
        if (Utils.a()) {
            return NfcAdapterWrapper.disable(nfcAdapter);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The reflective result is unboxed from Boolean.
            return ((Boolean) MethodReflection.c(MethodReflection.a(NfcAdapter.class, "disable"), nfcAdapter)).booleanValue();
        }
    }
}
