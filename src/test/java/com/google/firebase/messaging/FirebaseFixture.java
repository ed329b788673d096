package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Firebase Cloud Messaging for tests: a fresh default app for the test's application, and a token
 * kept where the SDK keeps one it has fetched from Firebase's service (which is not reachable here).
 */
public final class FirebaseFixture {

    private FirebaseFixture() {
    }

    public static void reset(Context context) {
        FirebaseApp.clearInstancesForTest();
        FirebaseMessaging.clearStoreForTest();
        FirebaseApp.initializeApp(context);
    }

    public static void tokenFromFirebase(Context context, String token) {
        new Store(context).saveToken("", Metadata.getDefaultSenderId(FirebaseApp.getInstance()), token,
                new Metadata(context).getAppVersionCode());
    }
}
