package com.oplus.compat.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyManagerNative {

    /**
     * The IMEI of the given SIM slot, read through the application's TelephonyManager; throws
     * SecurityException when the app may not read it.
     */
    public static String a(int slotIndex) {
        Context context = ActivityThread.currentApplication();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getImei(slotIndex);
    }
}
