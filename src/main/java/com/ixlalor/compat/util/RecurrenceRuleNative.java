/*
 * Holds a recurrence rule in one of two forms, a framework android.util.RecurrenceRule object or a
 * RecurrenceRuleWrapper, each set by its own constructor. The static builders pick the form from
 * Utils.a(), and getDayOfMonth reads through the same check. A call works only when the branch
 * taken matches the form this instance was built with; otherwise the field it needs is null. The
 * day is taken from the rule's start date.
 */
package com.ixlalor.compat.util;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.RecurrenceRuleWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class RecurrenceRuleNative {
    /**
     * Set only when the constructor argument is a RecurrenceRule instance; any other object leaves
     * it null without an error.
     */
    private Object mRecurrenceRule;
    private RecurrenceRuleWrapper mRecurrenceRuleWrapper;

    public RecurrenceRuleNative(Object rule) {
        Class<?> clazz = ClassReflection.a("android.util.RecurrenceRule");
        if (clazz.isInstance(rule)) mRecurrenceRule = rule;
    }

    public RecurrenceRuleNative(RecurrenceRuleWrapper rule) {
        mRecurrenceRuleWrapper = rule;
    }

    public Object getRecurrenceRule() {
        return mRecurrenceRule;
    }

    public int getDayOfMonth() {
        int result = 0;
        if (Utils.a()) {
            result = mRecurrenceRuleWrapper.getDayOfMonth();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // Reads the rule's start field reflectively. A null start, or a null mRecurrenceRule,
            // makes this path throw.
            Class<?> c = ClassReflection.a("android.util.RecurrenceRule");
            Field field = FieldReflection.b(c, "start", ZonedDateTime.class);
            ZonedDateTime date = (ZonedDateTime) FieldReflection.c(field, mRecurrenceRule);
            result = date.getDayOfMonth();
        }
        return result;
    }

    public RecurrenceRuleWrapper getRecurrenceRuleWrapper() {
        return mRecurrenceRuleWrapper;
    }

    /**
     * Each builder wraps its result with the constructor that matches its branch: the wrapper
     * overload when Utils.a() is true, the Object overload otherwise.
     */
    public static RecurrenceRuleNative buildNever() {
        if (Utils.a()) {
            return new RecurrenceRuleNative(RecurrenceRuleWrapper.buildNever());
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class<?> c = ClassReflection.a("android.util.RecurrenceRule");
        Method method = MethodReflection.a(c, "buildNever");
        return new RecurrenceRuleNative(MethodReflection.c(method, null));
    }

    public static RecurrenceRuleNative buildRecurringMonthly(int dayOfMonth, ZoneId zone) {
        if (Utils.a()) {
            // dayOfMonth and zone are forwarded unchecked on both routes.
            return new RecurrenceRuleNative(RecurrenceRuleWrapper.buildRecurringMonthly(dayOfMonth, zone));
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class<?> c = ClassReflection.a("android.util.RecurrenceRule");
        Method method = MethodReflection.b(c, "buildRecurringMonthly", int.class, ZoneId.class);
        return new RecurrenceRuleNative(MethodReflection.d(method, null, dayOfMonth, zone));
    }
}
