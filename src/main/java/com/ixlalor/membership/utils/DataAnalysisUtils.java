/*
 * Parses data as a JSON object and returns the value under key as a string, logging and returning
 * null when the JSON is malformed or the key is absent.
 */
package com.ixlalor.membership.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalysisUtils {
    private static final String TAG = "DataAnalysisUtils";

    public static String dataAnalysis(String data, String key) {
          try {
              JSONObject jsonObject = new JSONObject(data);
              return jsonObject.get(key).toString();
          } catch (JSONException e) {
            LogUtils.e("dataAnalysis:", e.getMessage());
          }
        return null;
    }
}
