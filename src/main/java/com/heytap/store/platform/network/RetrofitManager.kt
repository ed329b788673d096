package com.heytap.store.platform.network

/**
 * @Title: RetrofitManager
 * @Description: RetrofitManager
 */
object RetrofitManager {
    
    /**
     * 存储器
     */
    val registry: MutableMap<Any?, Any?> = LinkedHashMap()
    
    /**
     * 基础url
     */
    var baseUrl: String = ""
    
    /**
     * 鉴权适配器
     */
    var loginAdapter: LoginAdapter? = null
}
