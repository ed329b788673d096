/*
 * Tracks the app's live activities in a stack, using application lifecycle callbacks. Each created
 * activity is pushed as a weak reference. When an activity is destroyed, the newest entry whose
 * activity has the same simple class name is removed. Push and remove are synchronized on the
 * manager, so lifecycle events from different threads cannot interleave their changes to the
 * stack.
 */
package com.oplus.epona.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStackManager {

    /**
     * Weak references keep the stack from holding destroyed activities in memory; entries whose
     * referent is cleared stay until matched.
     */
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };

    /**
     * A null application is ignored, so tracking simply stays off.
     */
    public void register(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public final synchronized void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Duplicates are allowed: two instances of one activity class give two entries.
        activityStack.push(new WeakReference<>(activity));
    }

    /**
     * Matching is by simple class name, not identity: if two instances of the same class are on
     * the stack and the older one is destroyed, the newer entry is removed instead.
     */
    public final synchronized void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Scans from the top of the stack so the most recently pushed match is removed first; at
        // most one entry is removed per call.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            try {
                WeakReference<Activity> item = activityStack.get(i);
                if (item != null) {
                    Activity current = item.get();
                    // Cleared references are skipped, not removed, so they stay in the stack.
                    if (current != null &&
                            current.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                        activityStack.remove(i);
                        return;
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
