/*
 * Returns a TextClock's format, taken from TextClockWrapper when Utils.a() is true, or otherwise
 * by reflectively invoking TextClock's no-argument getFormat.
 */
package com.ixlalor.compat.widget;

import android.widget.TextClock;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.widget.TextClockWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class TextClockNative {

    public static CharSequence getFormat(TextClock textClock) {
        if (Utils.a()) {
            return TextClockWrapper.getFormat(textClock);
        } else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            // The reflective result is only cast to CharSequence, so a null result is returned as
            // null.
            return (CharSequence) MethodReflection.c(MethodReflection.a(TextClock.class, "getFormat"), textClock);
        }
    }

}
