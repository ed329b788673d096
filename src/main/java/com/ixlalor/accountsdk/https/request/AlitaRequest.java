/*
 * Supplies shared request parameters: a fresh map of signing-protocol fields for a given API
 * method, and a JSON object describing the device, app and SDK.
 */
package com.ixlalor.accountsdk.https.request;

import com.google.gson.JsonObject;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.utils.OPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AlitaRequest {


    /**
     * A new map is returned on each call, so callers can add their own fields before signing; the
     * timestamp is taken at call time.
     */
    public static Map<String, String> addAlitaParams(String method) {
        Map<String, String> params = new HashMap<>();

        params.put("method", method);
        params.put("format", "json");
        params.put("charset", "UTF-8");
        params.put("sign_type", "RSA2");
        params.put("version", "1.0");
        params.put("timestamp", getFormattedTimestamp());
        params.put("client_id", OPAccountConfigProxy.clientId());

        return params;
    }

    public static JsonObject addCommonParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client", "3");
        jsonObject.addProperty("deviceType", "3");
        jsonObject.addProperty("app", "40");
        jsonObject.addProperty("deviceName", OPUtils.getSystemModel());
        // The device id may be empty when no identifier is found, and null when the system setting
        // is unset.
        jsonObject.addProperty("deviceId", OPUtils.getDeviceId(OPAccountConfigProxy.context()));
        jsonObject.addProperty("lang", OPUtils.getLanguage());
        jsonObject.addProperty("version", OPUtils.getSDKVersion());
        jsonObject.addProperty("packageName", OPAccountConfigProxy.context().getPackageName());
        return jsonObject;
    }

    public static String getFormattedTimestamp() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; output is
        // UTC on a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }
}
