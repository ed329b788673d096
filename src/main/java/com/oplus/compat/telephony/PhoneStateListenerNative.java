/*
 * The only callback, onPreciseCallStateChanged, has an empty body, and the class keeps no state.
 */
package com.oplus.compat.telephony;

public class PhoneStateListenerNative {
    public PhoneStateListenerNative() {
    }

    public void onPreciseCallStateChanged(PreciseCallStateNative pcsn) {
    }

}
