package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the JSON helper of the vendor account SDK (not on Maven Central): null for null or
 * empty input.
 */
public class GsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }
}
