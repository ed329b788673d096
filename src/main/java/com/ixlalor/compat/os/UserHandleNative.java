/*
 * Exposes version-dependent UserHandle members as static methods and constants. Each method first
 * tries UserHandleWrapper, then reaches a second guard that throws OPRuntimeException, and
 * otherwise calls the UserHandle method by name through the reflection helpers. The static block
 * fills the public constants once, when the class is initialized. Depending on which check holds,
 * it takes the handles from the platform, from UserHandleWrapper, or from UserHandle's static
 * fields read by name. Callers read these mutable fields directly, so they see whatever the static
 * block last assigned.
 */
package com.ixlalor.compat.os;

import android.os.UserHandle;

import com.ixlalor.annotation.ApiAdapterTag;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.os.UserHandleWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class UserHandleNative {
    /**
     * The static block overwrites these declared values, because it runs after the field
     * initializers that come before it in the class. Every branch assigns the same numbers: -1 for
     * all users, -2 for the current user and 0 for the system user.
     */
    public static int USER_ALL = -1;
    public static int USER_CURRENT = -2;
    public static int USER_OWNER = 0;
    public static int USER_SYSTEM = 0;
    /**
     * The handles start as null and get their objects in the static block; where each object comes
     * from depends on the branch taken.
     */
    public static UserHandle ALL = null;
    public static UserHandle CURRENT = null;
    public static UserHandle OWNER = null;
    public static UserHandle PARALLEL = null;
    public static boolean MU_ENABLED = true;

    public static int getIdentifier(UserHandle userHandle) {
        if (Utils.a()) {
            return UserHandleWrapper.getIdentifier(userHandle);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // Fallback path: getIdentifier is named with no parameter types and invoked on userHandle.
        // The returned Object is unboxed from Integer, so a null result would throw
        // NullPointerException.
        return (Integer) MethodReflection.c(MethodReflection.a(UserHandle.class, "getIdentifier"), userHandle);
    }

    public static int getUserId(int userId) {
        if (Utils.a()) {
            return UserHandleWrapper.getUserId(userId);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = int.class;
        // getUserId is static, so null is passed as the receiver, and userId is boxed into a
        // one-element argument array that matches the int parameter type.
        return (Integer) MethodReflection.d(MethodReflection.b(UserHandle.class, "getUserId", parameterTypes), null, new Object[]{Integer.valueOf(userId)});
    }

    public static boolean isSystem(UserHandle userHandle) {
        if (Utils.a()) {
            return UserHandleWrapper.isSystem(userHandle);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = boolean.class;
        // isSystem is looked up by name alone and invoked with the handle as receiver, and the
        // Boolean result is unboxed.
        return (Boolean) MethodReflection.c(MethodReflection.a(UserHandle.class, "isSystem"), userHandle);
    }

    @ApiAdapterTag
    public static int myUserId() throws UnSupportedApiVersionException {
        // This check runs before the wrapper path, so when VersionUtils.j() holds,
        // com.oplus.compat.os.UserHandleNative.f() supplies the result and the later branches are
        // never reached.
        if (VersionUtils.j()) {
            return com.oplus.compat.os.UserHandleNative.f();
        }
        if (Utils.a()) {
            return UserHandleWrapper.myUserId();
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // myUserId is static, so the receiver passed is null.
        return (Integer) MethodReflection.c(MethodReflection.a(UserHandle.class, "myUserId"), null);
    }

    public static UserHandle of(int userId) {
        if (Utils.a()) {
            return UserHandleWrapper.of(userId);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = int.class;
        // The static factory of(int) is invoked with a null receiver and userId boxed to Integer,
        // and the result is cast to UserHandle.
        return (UserHandle) MethodReflection.d(MethodReflection.b(UserHandle.class, "of", parameterTypes), null, new Object[]{Integer.valueOf(userId)});
    }

    static {
        // The branches are checked in order. When VersionUtils.j() holds, the public platform
        // constants are used; when Utils.a() holds, UserHandleWrapper's values are used; otherwise
        // the handles are read by name from UserHandle's static fields.
        if (VersionUtils.j()) {
            USER_SYSTEM = 0;
            USER_CURRENT = -2;
            USER_ALL = -1;
            OWNER = UserHandle.SYSTEM;
            PARALLEL = UserHandleWrapper.PARALLEL;
            ALL = UserHandle.ALL;
            MU_ENABLED = true;
            USER_OWNER = 0;
            CURRENT = UserHandle.CURRENT;
        } else if (Utils.a()) {
            USER_SYSTEM = 0;
            USER_CURRENT = -2;
            USER_ALL = -1;
            OWNER = UserHandleWrapper.SYSTEM;
            PARALLEL = UserHandleWrapper.PARALLEL;
            ALL = UserHandleWrapper.ALL;
            MU_ENABLED = true;
            USER_OWNER = 0;
            CURRENT = UserHandleWrapper.CURRENT;
        } else {
            USER_CURRENT = -2;
            USER_SYSTEM = 0;
            USER_ALL = -1;
            // The instance argument is null because OWNER, PARALLEL, ALL and CURRENT are read as
            // static fields of UserHandle.
            OWNER = (UserHandle) FieldReflection.c(FieldReflection.b(UserHandle.class, "OWNER", UserHandle.class), null);
            PARALLEL = (UserHandle) FieldReflection.c(FieldReflection.b(UserHandle.class, "PARALLEL", UserHandle.class), null);
            ALL = (UserHandle) FieldReflection.c(FieldReflection.b(UserHandle.class, "ALL", UserHandle.class), null);
            MU_ENABLED = true;
            USER_OWNER = 0;
            CURRENT = (UserHandle) FieldReflection.c(FieldReflection.b(UserHandle.class, "CURRENT", UserHandle.class), null);
        }
    }
}
