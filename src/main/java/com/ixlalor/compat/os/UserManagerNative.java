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

/**
 * Static adapters for hidden UserManager methods. They use UserManagerWrapper when Utils.a() holds
 * and name-based reflection otherwise.
 */
public class UserManagerNative {
    public static int getCredentialOwnerProfile(UserManager userManager, int i) {
        if (Utils.a()) {
            return UserManagerWrapper.getCredentialOwnerProfile(userManager, i);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] clsArr = new Class[1];
        clsArr[0] = int.class;
        return (Integer) MethodReflection.d(MethodReflection.b(UserManager.class, "getCredentialOwnerProfile", clsArr), userManager, new Object[]{Integer.valueOf(i)});
    }

    /**
     * The result is never null. Every path returns the list created here, and it may be empty.
     */
    public static List<UserInfoNative> getProfiles(UserManager userManager, int i) {
        List<UserInfoNative> arrayList = new ArrayList<>();
        if (Utils.a()) {
            List profiles = UserManagerWrapper.getProfiles(userManager, i);
            if (profiles != null) {
                Iterator it = profiles.iterator();
                while (it.hasNext()) {
                    // In this branch every wrapper entry is kept, with no null check on the
                    // wrapped UserInfo.
                    arrayList.add(new UserInfoNative((UserInfoWrapper) it.next()));
                }
            }
        } else if (Utils.a()) {
            // This branch returns the empty list instead of throwing, unlike the sibling methods.
            return arrayList;
        } else {
            Class[] clsArr = new Class[1];
            clsArr[0] = int.class;
            List list = (List) MethodReflection.d(MethodReflection.b(UserManager.class, "getProfiles", clsArr), userManager, new Object[]{Integer.valueOf(i)});
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    UserInfoNative userInfoNative = new UserInfoNative(it2.next());
                    // Entries whose wrapped UserInfo is null are dropped, so this branch can
                    // return fewer items than the platform list.
                    if (userInfoNative.getUserInfo() != null) {
                        arrayList.add(userInfoNative);
                    }
                }
            }
        }
        return arrayList;
    }

    public static Bitmap getUserIcon(UserManager userManager) {
        // The choice here depends on Utils.b("10.14.0") rather than Utils.a(), so it can differ
        // from the rest of this class.
        if (Utils.b("10.14.0")) {
            return UserManagerWrapper.getUserIcon(userManager);
        }
        return (Bitmap) MethodReflection.c(MethodReflection.a(UserManager.class, "getUserIcon"), userManager);
    }

    public static UserInfoNative getUserInfo(UserManager userManager, int i) {
        if (Utils.a()) {
            // Always returns a new UserInfoNative, so the result itself is never null.
            return new UserInfoNative(UserManagerWrapper.getUserInfo(userManager, i));
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
        Class[] clsArr = new Class[1];
        clsArr[0] = int.class;
        return new UserInfoNative(MethodReflection.d(MethodReflection.b(UserManager.class, "getUserInfo", clsArr), userManager, new Object[]{Integer.valueOf(i)}));
    }

    public static boolean isAdminUser(UserManager userManager) {
        if (Utils.a()) {
            return UserManagerWrapper.isAdminUser(userManager);
        }
        if (Utils.a()) {
            throw new OPRuntimeException("not Supported");
        }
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
