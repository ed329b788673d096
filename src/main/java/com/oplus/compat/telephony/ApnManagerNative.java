/*
 * Empty type with only a public no-argument constructor and no state.
 */
package com.oplus.compat.telephony;

public class ApnManagerNative {
    public ApnManagerNative() {
    }
}
