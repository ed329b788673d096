package com.ixlalor.accountsdk.base.bridge

import com.ixlalor.accountsdk.base.NoProguard

/**
 * JsBridge 发送接口
 */
data class ScriptRequestBody(
    // 方法名
    var method: String?,
    // 携带参数
    var params: String?,
    // 回调Id
    var callback: String?
) : NoProguard
