/*
 * Reads a single field out of a JSON text.
 */
package com.ixlalor.membership.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalysisUtils {

    private static final String TAG = "DataAnalysisUtils";

    public static String dataAnalysis(String data, String name) {

        String result = null;
        try {
            JSONObject json = new JSONObject(data);
            // A missing key or malformed JSON throws JSONException and leaves null; numbers come
            // back as text, so {"a":1} with "a" gives "1".
            result = json.get(name).toString();
        } catch (JSONException e) {
            LogUtils.e("dataAnalysis:", e.getMessage());
        }
        return result;
    }
}
