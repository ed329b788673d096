package com.ixlalor.membership.sdk.utils

import android.os.Bundle
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

object AnalyticsUtil {

    /**
     * 根据json字符串返回bundle
     */
    fun bundleFromJson(jsonStr: String): Bundle {
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtils.e("jsonStr is empty, return Bundle()")
            return Bundle()
        }
        val bundle = Bundle()
        try {
            val mJSONObject = JSONObject(
                jsonStr
            )
            val itKey = mJSONObject.keys()
            while (itKey.hasNext()) {
                val key = itKey.next()
                val value = mJSONObject[key]
                if (value is String) {
                    bundle.putString(key, value)
                } else if (value is Int) {
                    bundle.putInt(key, value)
                } else if (value is Double) {
                    bundle.putDouble(key, value)
                } else if (value is JSONArray) {
                    LogUtils.d("JSONArray, key： $key")
                    val jsonObjList = ArrayList<Bundle?>()
                    // An array of objects becomes a Parcelable array of flat Bundles. For example,
                    // {"items":[{"id":"a","qty":2}]} gives items = [Bundle{id="a", qty=2}].
                    for (i in 0 until value.length()) { //将 value 拆成单元素Bundle，加入到列表中
                        val subBundle = Bundle()
                        // Every array element must be a JSONObject. Any other element makes this
                        // cast throw, and the catch below then returns an empty Bundle, which
                        // drops keys already copied.
                        val subMap = value[i] as JSONObject
                        val itSubKey = subMap.keys()
                        while (itSubKey.hasNext()) {
                            val subKey = itSubKey.next()
                            val subValue = subMap[subKey]
                            if (subValue is String) {
                                subBundle.putString(subKey, subValue)
                            } else if (subValue is Int) {
                                subBundle.putInt(subKey, subValue)
                            } else if (subValue is Double) {
                                subBundle.putDouble(subKey, subValue)
                            } else {
                                LogUtils.e("Value for itemKey $subKey not one of [String, Integer, Double]")
                            }
                        }
                        jsonObjList.add(subBundle)
                    }
                    // 将单元素Bundle列表，加入到bundle的对应key中
                    bundle.putParcelableArray(key, jsonObjList.toTypedArray())
                } else {
                    // Other types, such as Boolean, nested objects or numbers too large for Int,
                    // are logged and skipped.
                    LogUtils.e("Value for eventKey $key not one of [String, Integer, Double, JSONArray]")
                }
            }
            return bundle
        } catch (e: Exception) {
            LogUtils.e("json resolve error：$jsonStr")
            e.printStackTrace()
        }
        // Reached only after an exception, so partial results are never returned.
        return Bundle()
    }
}
