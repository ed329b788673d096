/*
 * Supplies the email and web URL regular expressions from android.util.Patterns. They come from
 * PatternsWrapper when Utils.a() is true; otherwise the static fields AUTOLINK_EMAIL_ADDRESS and
 * AUTOLINK_WEB_URL are read by reflection.
 */
package com.ixlalor.compat.util;

import android.util.Patterns;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.util.PatternsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class PatternsNative {

    public static Pattern getEmailPattern() {
        Pattern pattern = null;

        if (Utils.a()) {
            pattern = PatternsWrapper.getEmailPattern();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class<?> clsPattern = Patterns.class;
            Field field = FieldReflection.a(clsPattern, "AUTOLINK_EMAIL_ADDRESS");
            // The field is static, so it is read with a null receiver, and the cast assumes the
            // stored value is a Pattern.
            pattern = (Pattern) FieldReflection.c(field, null);
        }

        return pattern;
    }

    public static Pattern getUrlPattern() {
        Pattern pattern = null;

        if (Utils.a()) {
            pattern = PatternsWrapper.getUrlPattern();
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Class<?> clsPattern = Patterns.class;
            Field field = FieldReflection.a(clsPattern, "AUTOLINK_WEB_URL");
            pattern = (Pattern) FieldReflection.c(field, null);
        }

        return pattern;
    }
}
