/*
 * Builds the JSON for an activity-start click: construction stores type "activity", and each
 * setter writes its key into the shared JSONObject.
 */
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

class StartActivityClickEntity : ClickEntity() {
    init {
        jsonData.put("type", "activity")
    }

    var params: JSONObject? = null
    fun addFlag(flag: Int) {
        // A missing flag reads as 0, and flags merge by bitwise OR: adding 1 then 4 stores 5.
        val oldFlag = jsonData.optInt("flag", 0)
        jsonData.put("flag", flag or oldFlag)
    }

    fun setAction(action: String) {
        jsonData.put("action", action)
    }

    fun setCategory(category: String) {
        jsonData.put("category", category)
    }

    fun setPackageName(packageName: String) {
        jsonData.put("packageName", packageName)
    }

    /**
     * params is created and attached under "params" on first use; later puts change that same
     * attached object.
     */
    fun putParam(key: String, value: String) {
        if (params == null) {
            params = JSONObject()
            jsonData.put("params", params)
        }
        params?.put(key, value)
    }
}
