/*
 * Holds the account type and account package name, each decoded once by XORUtils when the class
 * loads.
 */
package com.heytap.opnearmesdk;

import com.platform.usercenter.tools.algorithm.XORUtils;

public class OPConstants {
    public static final String accountType;
    public static final String accountPackage;

    static {
        accountType = XORUtils.decode("", 8);
        accountPackage = XORUtils.decode("", 8);
    }
}
