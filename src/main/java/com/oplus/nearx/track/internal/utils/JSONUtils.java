/*
 * Copies keys from one JSONObject into another in place. One method keeps the destination's
 * existing values and the other overwrites them. Both log any exception and stop, so keys copied
 * before the failure stay in the destination.
 */
package com.oplus.nearx.track.internal.utils;

import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * 只合并dstJSON没有的属性
     */
    public static void mergeDistinctProperties(JSONObject srcJSON, JSONObject dstJSON) {
        // Example: src {a:1,b:2} and dst {a:9} give dst {a:9,b:2}. A null argument throws inside
        // the try and is only logged.
        try {
            Iterator<String> iterator = srcJSON.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Avoid overwriting existing values
                if (dstJSON.has(key)) {
                    continue;
                }
                dstJSON.put(key, srcJSON.get(key));
            }
        } catch (Exception e) {
            TrackExtKt.getLogger().debug("JSONUtils", "mergeDistinctProperty exception = %s", e);
        }
    }

    /**
     * 把srcJSON的属性合并到dstJSON
     */
    public static void mergeProperties(JSONObject srcJSON, JSONObject dstJSON) {
        if (srcJSON == null) {
            srcJSON = new JSONObject();
        }
        if (dstJSON == null) {
            dstJSON = new JSONObject();
        }

        try {

            Iterator<String> iterator = srcJSON.keys();
            while (iterator.hasNext()) {
                // Example: src {a:1} and dst {a:9,c:3} give dst {a:1,c:3}.
                String key = iterator.next();
                // overwriting existing values
                dstJSON.put(key, srcJSON.get(key));
            }
        } catch (Exception e) {
            TrackExtKt.getLogger().debug("JSONUtils", "mergeJSONObject exception = %s", e);
        }
    }
}
