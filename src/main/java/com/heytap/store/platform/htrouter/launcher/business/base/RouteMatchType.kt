package com.heytap.store.platform.htrouter.launcher.business.base

/**
 * 路由匹配方式
 *  1. ROUTE_PATH, 直接以path方式
 *  2. CUSTOM_METHOD, 自定义方法方式
 */
enum class RouteMatchType {
    ROUTE_PATH,
    CUSTOM_METHOD
}
