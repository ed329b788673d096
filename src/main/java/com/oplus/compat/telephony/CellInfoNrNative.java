/*
 * Holds one Class field, set at class load by RefClass.b with the CellInfoNr class name.
 */
package com.oplus.compat.telephony;

import com.oplus.utils.reflect.RefClass;

public class CellInfoNrNative {
    public static Class cellInfoNrClass = RefClass.b(CellInfoNrNative.class, "android.telephony.CellInfoNr");

    public CellInfoNrNative() {
    }
}
