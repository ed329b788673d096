/*
 * Response envelope sent back to JavaScript, defaulting to code 200 with empty error fields.
 * toJson serializes all five fields through Gson.
 */
package com.ixlalor.accountsdk.base.bridge

import com.google.gson.Gson
import com.ixlalor.accountsdk.base.NoProguard

/**
 * JsBridge 返回接口
 */
data class ScriptResponseBody(
    // 方法名
    var method: String?,
    // 携带数据
    var data: String?,
    // 请求结果码
    var code: Int = BridgeCode.CODE_SERVICE_OK,
    // 请求结果编号
    var errCode: String? = "",
    // 请求结果说明
    var errMsg: String? = ""
) : NoProguard {
    /**
     * Creates a new Gson on each call and serializes the current field values.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
