/*
 * Holds a platform network template, made of a match rule, subscriber id and network id, either as
 * a NetworkTemplateWrapper or as a raw android.net.NetworkTemplate reached by reflection.
 * Instances come from wrapping an existing object, from the three-argument constructor, or from
 * buildTemplateMobileAll. The getters read the rule and network id back through whichever path
 * Utils.a() picks at call time. getNetworkTemplate and getNetworkTemplateWrapper hand the held
 * object on to other calls.
 */
package com.ixlalor.compat.net;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.net.NetworkTemplateWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkTemplateNative {

    /**
     * Value for the matchRule argument of the three-argument constructor; both static branches
     * assign 4.
     */
    public static int MATCH_WIFI;

    static {
        if (Utils.a()) {
            MATCH_WIFI = 0x00000004;
        } else {
            MATCH_WIFI = 0x00000004;
        }
    }

    NetworkTemplateWrapper mNetworkTemplateWrapper;
    Object mNetworkTemplate;

    public NetworkTemplateNative(NetworkTemplateWrapper networkTemplateWrapper){
        mNetworkTemplateWrapper = networkTemplateWrapper;
    }

    public NetworkTemplateNative(Object networkTemplate) {
        Class cls = ClassReflection.a("android.net.NetworkTemplate");
        // A non-NetworkTemplate argument is dropped silently, leaving both fields null.
        if (cls.isInstance(networkTemplate)) mNetworkTemplate = networkTemplate;
    }

    /**
     * Only one field is filled, by the branch that Utils.a() selects during construction.
     */
    public NetworkTemplateNative(int matchRule, String subscriberId, String networkId) {
        if (Utils.a()) {
            mNetworkTemplateWrapper = new NetworkTemplateWrapper(matchRule, subscriberId, networkId);
        }
        else if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        } else {
            Constructor constructor = ClassReflection.b("android.net.NetworkTemplate", int.class, String.class, String.class);
            // A null constructor result skips creation and leaves mNetworkTemplate null.
            if (constructor != null) {
                try {
                    mNetworkTemplate = constructor.newInstance(matchRule, subscriberId, networkId);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException ex) {
                    // Failures are only printed, so the instance still exists with
                    // mNetworkTemplate null, and the getters then get a null target.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * On the reflective path the static method is called with a null receiver, and its result is
     * wrapped in a new instance.
     */
    public static NetworkTemplateNative buildTemplateMobileAll(String subscriberId) {
        if (Utils.a()) {
            return new NetworkTemplateNative(NetworkTemplateWrapper.buildTemplateMobileAll(subscriberId));
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Class networkTemplate = ClassReflection.a("android.net.NetworkTemplate");
            Method buildTemplateMobileAll = MethodReflection.b(networkTemplate,"buildTemplateMobileAll",String.class);
            return new NetworkTemplateNative(MethodReflection.d(buildTemplateMobileAll,null,subscriberId));
        }
    }

    public int getMatchRule() {
        if (Utils.a()) {
            return mNetworkTemplateWrapper.getMatchRule();
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Class networkTemplate = ClassReflection.a("android.net.NetworkTemplate");
            Method getMatchRule = MethodReflection.a(networkTemplate,"getMatchRule");
            return (int) MethodReflection.c(getMatchRule,mNetworkTemplate);
        }
    }

    public String getNetworkId() {
        if(Utils.a()) {
            return mNetworkTemplateWrapper.getNetworkId();
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        else {
            Class networkTemplate = ClassReflection.a("android.net.NetworkTemplate");
            Method getNetworkId = MethodReflection.a(networkTemplate,"getNetworkId");
            return (String) MethodReflection.c(getNetworkId,mNetworkTemplate);
        }
    }

    /**
     * Returns null for wrapper-built instances and wherever construction dropped the argument or
     * failed to create the template.
     */
    public Object getNetworkTemplate() {
        return mNetworkTemplate;
    }

    public NetworkTemplateWrapper getNetworkTemplateWrapper() {
        return mNetworkTemplateWrapper;
    }

}
