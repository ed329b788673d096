/*
 * Holds one JSONObject for subclasses to fill; jsonData returns that same instance.
 */
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

open class ClickEntity {
    val json = JSONObject()
    val jsonData: JSONObject
        get() = json
}
