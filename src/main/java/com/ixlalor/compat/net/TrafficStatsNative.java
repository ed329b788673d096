/*
 * Closes a network-stats session held by an INetworkStatsSessionNative. Its wrapper form goes to
 * TrafficStatsWrapper.closeQuietly, or its raw form goes to the static TrafficStats.closeQuietly
 * reached by reflection.
 */
package com.ixlalor.compat.net;

import android.net.TrafficStats;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.TrafficStatsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Method;

public class TrafficStatsNative {

    public static void closeQuietly(INetworkStatsSessionNative session) {
        if (Utils.a()) {
            TrafficStatsWrapper.closeQuietly(session.getINetworkStatsSessionWrapper());
        }
        else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            // The parameter type is obtained from its class name rather than a class literal.
            // session must be non-null on both paths.
            Class[] parameterTypes = {ClassReflection.a("android.net.INetworkStatsSession")};
            Method closeQuietly = MethodReflection.b(TrafficStats.class,"closeQuietly",parameterTypes);
            MethodReflection.d(closeQuietly,null,session.getINetworkStatsSession());
        }
    }

}
