/*
 * Empty type with only a public no-argument constructor and no state.
 */
package com.oplus.compat.telecom;

public class PhoneAccountHandleNative {
    public PhoneAccountHandleNative() {
    }
}
