/*
 * Mutable holder that describes a route match by name, by path or by a custom two-argument method;
 * every field starts as null.
 */
package com.heytap.store.platform.htrouter.launcher.business.base

class RouteMatchResult {

    //路由matchType为CUSTOM_METHOD需要带上参数，方便mapping list时使用
    var name: String? = null

    //路由matchType为ROUTE_PATH需要带上参数，方便mapping list时使用
    var path: String? = null

    //路由matchType为CUSTOM_METHOD需要带上参数，方便mapping list时使用
    var customMethod: ((Any?, Any?) -> Unit)? = null

}
