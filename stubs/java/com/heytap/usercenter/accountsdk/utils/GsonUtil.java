// Stand-in for the system account SDK (com.heytap.usercenter.accountsdk), not the real SDK: only
// the members the app calls.
package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the account SDK's Gson helper: the two members the member SDK calls.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
