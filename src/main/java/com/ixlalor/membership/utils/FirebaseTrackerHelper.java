/*
 * Builds a FirebaseAnalytics instance from the application context inside a private constructor.
 */
package com.ixlalor.membership.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlalor.membership.AppApplication;

public class FirebaseTrackerHelper {
    private FirebaseAnalytics analytics;

    private FirebaseTrackerHelper() {
        Context context = AppApplication.getContext();
        // Without a context, analytics stays null.
        if (context != null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }
}
