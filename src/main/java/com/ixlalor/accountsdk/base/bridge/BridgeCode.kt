package com.ixlalor.accountsdk.base.bridge

/**
 * Result codes stored in ScriptResponseBody.code; 200 is its default.
 */
object BridgeCode {

    /**
     * JsBridge值 表示成功
     */
    const val CODE_SERVICE_OK = 200

    /**
     * JsBridge值 表示 系统异常
     */
    const val CODE_SERVICE_COMMON_ERROR = 300

    /**
     * JsBridge值 表示 系统异常 未找到指定方法
     */
    const val CODE_SERVICE_NOT_FIND_METHOD = 304

    /**
     * JsBridge值 表示 HTTP 通用错误
     */
    const val CODE_HTTP_COMMON_ERROR = 400


    /**
     * JsBridge值 表示 仅测试使用
     */
    const val CODE_ONLY_TEST = 500
}
