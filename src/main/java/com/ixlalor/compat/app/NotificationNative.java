/*
 * Sets extra builder fields for status-bar display, chronometer and flags through static helpers
 * grouped in BuilderNative. Each helper that takes a Notification.Builder first delegates to
 * NotificationWrapper.BuilderWrapper when Utils.a() holds. In its final branch it calls the
 * builder method of the same name through MethodReflection, using a Class array that spells out
 * the parameter types. Every helper hands back a Notification.Builder, so calls can be chained.
 * The NotificationCompat overload of setFlag skips the branching and always goes through
 * reflection.
 */
package com.ixlalor.compat.app;

import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.NotificationWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class NotificationNative {
    /**
     * Keeps no builder or other state of its own. Each helper works on the builder passed in and
     * returns what the wrapper or reflective call produced, cast to Notification.Builder.
     */
    public static final class BuilderNative {
        /**
         * Integer.TYPE and Boolean.TYPE are the primitive types, so the array describes
         * setFlag(int, boolean) and not setFlag(Integer, Boolean). mask and value are boxed only to be
         * passed along unchanged.
         */
        public static Notification.Builder setFlag(Notification.Builder builder, int mask, boolean value) {
            // The wrapper path receives mask and value as primitives. Only the reflective path
            // below boxes them.
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setFlag(builder, mask, value);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setFlag", new Class[]{Integer.TYPE, Boolean.TYPE}),
                        builder, Integer.valueOf(mask), Boolean.valueOf(value));
            }
        }

        /**
         * Has no Utils.a() branch, so it always goes through MethodReflection against
         * NotificationCompat.Builder.class. The result is still cast to the platform
         * Notification.Builder type rather than to NotificationCompat.Builder.
         */
        public static Notification.Builder setFlag(NotificationCompat.Builder builder, int mask, boolean value) {
            return (Notification.Builder) MethodReflection.d(
                    MethodReflection.b(NotificationCompat.Builder.class, "setFlag",
                            new Class[]{Integer.TYPE, Boolean.TYPE}), builder, Integer.valueOf(mask),
                    Boolean.valueOf(value));
        }

        /**
         * color is a single int, so the Class array holds just Integer.TYPE. The value is boxed
         * with Integer.valueOf only for the reflective call.
         */
        public static Notification.Builder setBackgroundColorOnStatusBar(Notification.Builder builder, int color) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setBackgroundColorOnStatusBar(builder, color);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setBackgroundColorOnStatusBar", new Class[]{Integer.TYPE}),
                        builder, Integer.valueOf(color));
            }
        }

        /**
         * when is a long, so the Class array needs Long.TYPE and the value is boxed with
         * Long.valueOf. An Integer.TYPE entry here would describe a different signature.
         */
        public static Notification.Builder setChronometerBase(Notification.Builder builder, long when) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setChronometerBase(builder, when);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setChronometerBase", new Class[]{Long.TYPE}),
                        builder, Long.valueOf(when));
            }
        }

        /**
         * state travels unchanged on every path. Any range check on it is left to the wrapper or
         * the builder method reached by reflection.
         */
        public static Notification.Builder setChronometerState(Notification.Builder builder, int state) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setChronometerState(builder, state);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setChronometerState", new Class[]{Integer.TYPE}),
                        builder, Integer.valueOf(state));
            }
        }

        /**
         * icon is passed as a plain int matching Integer.TYPE. This helper does not resolve it
         * into a drawable.
         */
        public static Notification.Builder setIconOnStatusBar(Notification.Builder builder, int icon) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setIconOnStatusBar(builder, icon);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setIconOnStatusBar", new Class[]{Integer.TYPE}),
                        builder, Integer.valueOf(icon));
            }
        }

        /**
         * Intent is an object type, so Intent.class is used in the Class array and intent is
         * passed without boxing. A null intent is forwarded as is.
         */
        public static Notification.Builder setIntentOnStatusBar(Notification.Builder builder, Intent intent) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setIntentOnStatusBar(builder, intent);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setIntentOnStatusBar", new Class[]{Intent.class}),
                        builder, intent);
            }
        }

        /**
         * priority is boxed only for the reflective path and is not clamped or checked here.
         */
        public static Notification.Builder setPriorityOnStatusBar(Notification.Builder builder, int priority) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setPriorityOnStatusBar(builder, priority);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setPriorityOnStatusBar", new Class[]{Integer.TYPE}),
                        builder, Integer.valueOf(priority));
            }
        }

        /**
         * show is a primitive boolean, so the Class array uses Boolean.TYPE rather than
         * Boolean.class.
         */
        public static Notification.Builder setShowOnStatusBar(Notification.Builder builder, boolean show) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setShowOnStatusBar(builder, show);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setShowOnStatusBar", new Class[]{Boolean.TYPE}),
                        builder, Boolean.valueOf(show));
            }
        }

        /**
         * resId is forwarded as an int resource id, matching Integer.TYPE, and is not turned into
         * text in this method.
         */
        public static Notification.Builder setTextOnStatusBar(Notification.Builder builder, int resId) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setTextOnStatusBar(builder, resId);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setTextOnStatusBar", new Class[]{Integer.TYPE}),
                        builder, Integer.valueOf(resId));
            }
        }

        /**
         * Uses Boolean.TYPE like setShowOnStatusBar. The flag is passed through unchanged on both
         * the wrapper and reflective paths.
         */
        public static Notification.Builder setUsesChronometerOnStatusBar(Notification.Builder builder, boolean uses) {
            if (Utils.a()) {
                return NotificationWrapper.BuilderWrapper.setUsesChronometerOnStatusBar(builder, uses);
            } else if (Utils.a()) {
                throw new OPRuntimeException("not Supported");
            } else {
                return (Notification.Builder) MethodReflection.d(
                        MethodReflection.b(Notification.Builder.class, "setUsesChronometerOnStatusBar", new Class[]{Boolean.TYPE}),
                        builder, Boolean.valueOf(uses));
            }
        }
    }
}
