package com.platform.usercenter.tools.os;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

/**
 * Multi user app utils.
 */
public class MultiUserUtil {

    /**
     * get serial number of the current user.
     *
     * @param context somecontext
     * @return serial number, 0 if the user service is unavailable
     */
    public static long getUserSerialNumber(Context context) {
        // Stays 0 when the user service is missing, so callers cannot tell that case apart from a
        // real serial of 0.
        long serialNumber = 0;
        UserManager um = (UserManager) context
                .getSystemService(Context.USER_SERVICE);
        if (um != null) {
            serialNumber = um.getSerialNumberForUser(Process.myUserHandle());
        }
        return serialNumber;
    }

    /**
     * get user id, 0 for system user. Each user owns a uid range of 100000.
     *
     * @return user id, 0 or above
     */
    public static int getUserId() {
        int uid = Process.myUid();
        // Integer division by the per-user uid range, so uid 1010123 gives user 10 and any uid
        // below 100000 gives 0.
        int userId = uid / 100000;
        return userId;
    }

    /**
     * get user type. P:owner user, D:demo user, S:any other user
     *
     * @param context somecontext
     * @return mark about secondary or primary user
     */
    public static String getUserType(Context context) {
        String type = "S";
        // The owner check runs first, so user 0 is reported as P even if it is also a demo user.
        if (MultiUserUtil.isOwnerUser()) {
            type = "P";
        } else if (MultiUserUtil.isDemoUser(context)) {
            type = "D";
        }
        return type;
    }

    /**
     * whether the current user is a demo user.
     *
     * @param context somecontext
     * @return true for demo user
     */
    public static boolean isDemoUser(Context context) {
        boolean isDemoUser = false;
        UserManager um = (UserManager) context
                .getSystemService(Context.USER_SERVICE);
        // The demo check needs Nougat MR1, so older versions or a missing service always give
        // false.
        if (um != null && Version.hasNougatMR1()) {
            isDemoUser = um.isDemoUser();
        }
        return isDemoUser;
    }

    /**
     * whether the current user is the owner user, which has user id 0.
     *
     * @return true for 0
     */
    public static boolean isOwnerUser() {
        return getUserId() == 0;
    }

}
