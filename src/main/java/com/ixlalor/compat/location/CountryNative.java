/*
 * Holds a country value from either backend and reads its ISO code. Which field is set depends on
 * the constructor used. getCountryIso reads mCountryWrapper when Utils.a() is true and mCountry
 * otherwise, so the object must be built with the constructor that matches that branch, or the
 * wrapper branch dereferences null.
 */
package com.ixlalor.compat.location;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.location.CountryWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class CountryNative {
    private Object mCountry;
    private CountryWrapper mCountryWrapper;

    public CountryNative(Object obj) {
        Class<?> mCountryClass = ClassReflection.a("android.location.Country");
        // isInstance is false for null and for any other type, which leaves mCountry null.
        if (mCountryClass.isInstance(obj)) {
            mCountry = obj;
        }
    }

    public CountryNative(CountryWrapper wrapper) {
        mCountryWrapper = wrapper;
    }

    public String getCountryIso() {
        if (Utils.a()) {
            return mCountryWrapper.getCountryIso();
        } else if (!Utils.a()) {
            Method getCountryIso = MethodReflection.a(ClassReflection.a("android.location.Country"), "getCountryIso");
            return (String)MethodReflection.c(getCountryIso, mCountry);
        }
        throw new OPRuntimeException("not Supported");
    }
}
