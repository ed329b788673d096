package com.google.firebase.messaging;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (not on Maven Central). The token is made for this
 * installation on first request (a random UUID) and kept with the subscribed topics in the
 * private preferences "firebase_messaging".
 */
public class FirebaseMessaging {

    private static final String PREF_NAME = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";

    private static FirebaseMessaging sInstance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    @SuppressLint("PrivateApi")
    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            try {
                Application application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sInstance = new FirebaseMessaging(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("FirebaseMessaging needs a running application", e);
            }
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized Task<String> getToken() {
        String token = preferences().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences().edit().putString(KEY_TOKEN, token).apply();
        }
        return Task.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(preferences().getStringSet(KEY_TOPICS, new HashSet<>()));
        topics.add(topic);
        preferences().edit().putStringSet(KEY_TOPICS, topics).apply();
        return Task.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        Set<String> topics = new HashSet<>(preferences().getStringSet(KEY_TOPICS, new HashSet<>()));
        topics.remove(topic);
        preferences().edit().putStringSet(KEY_TOPICS, topics).apply();
        return Task.forResult(null);
    }
}
