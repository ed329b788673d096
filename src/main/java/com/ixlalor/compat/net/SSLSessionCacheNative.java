/*
 * Installs an SSLSessionCache into an SSLContext, either through SSLSessionCacheWrapper.install
 * or, on the other branch of Utils.a(), through the static SSLSessionCache.install with a null
 * receiver.
 */
package com.ixlalor.compat.net;

import android.net.SSLSessionCache;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.SSLSessionCacheWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

import javax.net.ssl.SSLContext;

public class SSLSessionCacheNative {

    public static void install(SSLSessionCache cache, SSLContext context) {
        if (Utils.a()) {
            SSLSessionCacheWrapper.install(cache, context);
        }
        else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            // The exact parameter types pin the two-argument install overload.
            Class[] parameterTypes = {SSLSessionCache.class, SSLContext.class};
            Method install = MethodReflection.b(SSLSessionCache.class,"install",parameterTypes);
            MethodReflection.d(install,null,cache,context);
        }
    }

}
