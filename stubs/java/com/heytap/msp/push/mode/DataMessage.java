// Stand-in for the vendor push SDK (com.heytap.msp.push), not the real SDK: only the members the
// app calls.
package com.heytap.msp.push.mode;

import android.os.Bundle;

/**
 * Stand-in for the vendor push SDK's data message (the SDK is not on Maven Central): the extras
 * of the intent that delivered it. The app reads none of its members.
 */
public class DataMessage {

    private final Bundle extras;

    public DataMessage(Bundle extras) {
        this.extras = extras;
    }
}
