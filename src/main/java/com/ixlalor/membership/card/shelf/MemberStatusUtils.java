/*
 * Holds one process-wide member status code, starting at STATUS_NON, that updateStatus sets from a
 * shelf card response and getMemberStatus returns with a log line. A null response is ignored, and
 * login state is checked before the card's own member status.
 */
package com.ixlalor.membership.card.shelf;

import android.util.Log;

import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.sdk.login.OpAuthHelper;

public class MemberStatusUtils {
    public static final int STATUS_GENERAL_MEMBER = 3;
    public static final int STATUS_NON = 0;
    public static final int STATUS_NOT_LOGIN = 1;
    public static final int STATUS_NOT_MEMBER = 2;
    public static final int STATUS_PREMIUM_MEMBER = 4;
    private static final String TAG = "MemberStatusUtils";
    private static int sMemberStatus = 0;

    public static int getMemberStatus() {
        Log.i(TAG, "getMemberStatus = " + sMemberStatus);
        return sMemberStatus;
    }

    public static void updateStatus(ShelfCardInfo shelfCardInfo) {
        if (shelfCardInfo != null) {
            // Being signed out overrides the card, and the status becomes STATUS_NOT_LOGIN.
            if (!OpAuthHelper.get().isLogin()) {
                sMemberStatus = 1;
            } else if (shelfCardInfo.getMemberCard() != null && shelfCardInfo.getMemberCard().getUserInfo() != null) {
                int memberStatus = shelfCardInfo.getMemberCard().getUserInfo().getMemberStatus();
                // Server value 0 maps to STATUS_NOT_MEMBER, 1 to STATUS_GENERAL_MEMBER and 2 to
                // STATUS_PREMIUM_MEMBER. Any other value, or a missing card or user info, leaves
                // the status unchanged.
                if (memberStatus != 0) {
                    if (memberStatus == 1) {
                        sMemberStatus = 3;
                    } else if (memberStatus == 2) {
                        sMemberStatus = 4;
                    }
                } else {
                    sMemberStatus = 2;
                }
            }
        }
    }
}
