/*
 * Finds a display title for an Activity by trying sources in turn. It starts with the window
 * title, then the framework action bar title, then an AppCompat support action bar title read
 * through reflection. The manifest label from PackageManager comes last. getActivityTitle sets
 * that order and getActionBarTitle does the action bar lookups. The AppCompat class is found by
 * name through a cache that remembers loaded classes and names that failed to load, so later
 * lookups skip Class.forName. A failure at any step gives null, not an exception.
 */
package com.oplus.nearx.track.internal.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ActivityUtils {
    /* 类缓存 */
    private static final LruCache<String, Class<?>> classCache = new LruCache<>(64);
    /* 不存在的类集合 */
    private static final Set<String> missingClassNames = new HashSet<>();

    /**
     * Returns the title of the provided {@link android.app.Activity}.
     *
     * @param activity the activity to inspect to find the title.
     * @return the activity's title, if present; {@code null} otherwise.
     */
    public static String getActivityTitle(Activity activity) {
        if (activity == null) return null;

        try {
            String activityTitle = null;
            if ((activity != null) && (!TextUtils.isEmpty(activity.getTitle()))) {
                activityTitle = activity.getTitle().toString();
            }

            // A non-empty action bar title replaces the window title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String actionBarTitle = getActionBarTitle(activity);
                if (!TextUtils.isEmpty(actionBarTitle)) {
                    activityTitle = actionBarTitle;
                }
            }

            // The manifest label is used only when both earlier sources were empty. If
            // getActivityInfo throws, the catch below returns null.
            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    final ActivityInfo activityInfo =
                            packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (!TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                        activityTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }

            return activityTitle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null in two cases: nothing was found, or a framework action bar exists but its title
     * is empty. In that second case the AppCompat path is never tried.
     */
    static String getActionBarTitle(Activity activity) {
        try {
            // For the one activity class named here, only the window title is used and no action
            // bar is read.
            if ("com.tencent.connect.common.AssistActivity".
                    equals(activity.getClass().getCanonicalName())) {
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    return activity.getTitle().toString();
                } else {
                    return null;
                }
            }

            ActionBar actionBar = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                actionBar = activity.getActionBar();
            }
            // Once a framework action bar exists, the method returns here whether or not it has a
            // title.
            if (actionBar != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                        && !TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            TrackExtKt.getLogger().debug("ActivityUtils", e.getMessage(), null);
            return null;
        }

        // 通过反射读取 AppCompat 的 SupportActionBar 标题
        try {
            // Reached only when there is no framework action bar. Reflection lets this run whether
            // or not an AppCompat library is on the classpath. getMethod also finds inherited
            // public methods. Any failure is swallowed and the method returns null.
            Class<?> appCompatActivityClass = findAppCompatActivityClass();
            if (appCompatActivityClass != null && appCompatActivityClass.isInstance(activity)) {
                Method getSupportActionBar = activity.getClass().getMethod("getSupportActionBar");
                Object supportActionBar = getSupportActionBar.invoke(activity);
                if (supportActionBar != null) {
                    Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                    CharSequence charSequence = (CharSequence) getTitle.invoke(supportActionBar);
                    if (charSequence != null) {
                        return charSequence.toString();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Tries the support library class name first, then the AndroidX one. Returns null if neither
     * loads.
     */
    private static Class<?> findAppCompatActivityClass() {
        Class<?> appCompatActivityClass = null;
        try {
            appCompatActivityClass = loadClassCached("android.support.v7.app.AppCompatActivity");
        } catch (Exception ignored) {
        }
        if (appCompatActivityClass == null) {
            try {
                appCompatActivityClass = loadClassCached("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception ignored) {
            }
        }
        return appCompatActivityClass;
    }

    private static Class<?> loadClassCached(String className) {
        try {
            Class<?> cls = null;
            // android.util.LruCache needs API 12, so older devices skip the cache and call forName
            // every time.
            if (Build.VERSION.SDK_INT >= 12) {
                cls = classCache.get(className);
            }
            if (cls == null && !missingClassNames.contains(className)) {
                cls = Class.forName(className);
                if (Build.VERSION.SDK_INT >= 12) {
                    classCache.put(className, cls);
                }
            }
            return cls;
        } catch (ClassNotFoundException e) {
            // Example: on the first lookup of an absent class, forName throws and the name is
            // recorded here. A second lookup skips forName and returns null at once.
            missingClassNames.add(className);
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
