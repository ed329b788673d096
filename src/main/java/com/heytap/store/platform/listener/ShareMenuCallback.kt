/*
 * Delivers share menu data as a JSONObject, or reports a failure reason and message.
 */
package com.heytap.store.platform.listener

import org.json.JSONObject

interface ShareMenuCallback {
    fun onShare(json: JSONObject?)
    fun fail(reason: Any?, message: String?)
}
