package com.oplus.compat.content;

import android.app.ActivityThread;
import android.app.Application;

public class OplusFeatureConfigManagerNative {

    /**
     * True when the device declares the feature featureId (e.g. "oplus.hardware.type.fold").
     */
    public static boolean a(String featureId) {
        Application application = ActivityThread.currentApplication();
        return application != null && application.getPackageManager().hasSystemFeature(featureId);
    }
}
