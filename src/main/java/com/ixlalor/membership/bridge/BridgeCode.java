/*
 * Holds the string status codes used in bridge responses. The helper prefixes an API error code,
 * turning "500" into "0x500".
 */
package com.ixlalor.membership.bridge;

/**
 * BridgeCode.
 */
public class BridgeCode {

    public static final String CODE_OK = "200";
    public static final String CODE_COMMON_ERROR = "1000";
    public static final String CODE_NOT_FIND_METHOD = "1001";
    public static final String CODE_ONLY_TEST = "2000";

    public static String convertApiErrorCode(String code) {
        return "0x" + code;
    }
}
