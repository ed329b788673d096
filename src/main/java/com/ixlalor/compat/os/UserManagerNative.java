/*
 * Static adapters for UserManager calls about users and profiles. Each method prefers
 * UserManagerWrapper and otherwise invokes the UserManager method by name on the given manager
 * through the reflection helpers. Raw user-info results are wrapped in UserInfoNative before they
 * are returned. getUserIcon uses a different guard, Utils.b given a version string, and has no
 * throwing branch.
 */
package com.ixlalor.compat.os;

import android.graphics.Bitmap;
import android.os.UserManager;

import com.ixlalor.compat.content.pm.UserInfoNative;
import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.content.pm.UserInfoWrapper;
import com.ixlalor.inner.os.UserManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserManagerNative {
    public static int getCredentialOwnerProfile(UserManager userManager, int userId) {
        if (Utils.a()) {
            return UserManagerWrapper.getCredentialOwnerProfile(userManager, userId);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = int.class;
        // The int overload of getCredentialOwnerProfile is selected by its parameter type and
        // invoked on userManager, and the Integer result is unboxed.
        return (Integer) MethodReflection.d(MethodReflection.b(UserManager.class, "getCredentialOwnerProfile", parameterTypes), userManager, new Object[]{Integer.valueOf(userId)});
    }

    public static List<UserInfoNative> getProfiles(UserManager userManager, int userId) {
        // A new list is built on each call and returned even when no profiles are found, so
        // callers get an empty list and never null.
        List<UserInfoNative> arrayList = new ArrayList<>();
        if (Utils.a()) {
            // If the wrapper returns null, the loop is skipped and the result stays empty; each
            // element is cast to UserInfoWrapper before it is wrapped.
            List profiles = UserManagerWrapper.getProfiles(userManager, userId);
            if (profiles != null) {
                Iterator iterator = profiles.iterator();
                while (iterator.hasNext()) {
                    arrayList.add(new UserInfoNative((UserInfoWrapper) iterator.next()));
                }
            }
        } else if (Utils.a()) {
            // This branch returns the empty list instead of throwing, unlike the other methods.
            return arrayList;
        } else {
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            List list = (List) MethodReflection.d(MethodReflection.b(UserManager.class, "getProfiles", parameterTypes), userManager, new Object[]{Integer.valueOf(userId)});
            if (list != null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserInfoNative userInfoNative = new UserInfoNative(iterator.next());
                    // Entries whose getUserInfo() is null are dropped. For example, with three raw
                    // items where one yields null from getUserInfo(), two items are returned.
                    if (userInfoNative.getUserInfo() != null) {
                        arrayList.add(userInfoNative);
                    }
                }
            }
        }
        return arrayList;
    }

    public static Bitmap getUserIcon(UserManager userManager) {
        // Utils.b is given the string "10.14.0". When it returns false, the no-argument
        // getUserIcon is invoked reflectively on userManager and its result is cast to Bitmap.
        if (Utils.b("10.14.0")) {
            return UserManagerWrapper.getUserIcon(userManager);
        }
        return (Bitmap) MethodReflection.c(MethodReflection.a(UserManager.class, "getUserIcon"), userManager);
    }

    public static UserInfoNative getUserInfo(UserManager userManager, int userId) {
        if (Utils.a()) {
            return new UserInfoNative(UserManagerWrapper.getUserInfo(userManager, userId));
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = int.class;
        // Unlike getProfiles, this path does no null filtering: the raw result goes straight to
        // the UserInfoNative constructor.
        return new UserInfoNative(MethodReflection.d(MethodReflection.b(UserManager.class, "getUserInfo", parameterTypes), userManager, new Object[]{Integer.valueOf(userId)}));
    }

    public static boolean isAdminUser(UserManager userManager) {
        if (Utils.a()) {
            return UserManagerWrapper.isAdminUser(userManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        // isAdminUser and isGuestUser take no arguments and are invoked on userManager, and the
        // Boolean result is unboxed.
        return (Boolean) MethodReflection.c(MethodReflection.a(UserManager.class, "isAdminUser"), userManager);
    }

    public static boolean isGuestUser(UserManager userManager) {
        if (Utils.a()) {
            return UserManagerWrapper.isGuestUser(userManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        return (Boolean) MethodReflection.c(MethodReflection.a(UserManager.class, "isGuestUser"), userManager);
    }
}
