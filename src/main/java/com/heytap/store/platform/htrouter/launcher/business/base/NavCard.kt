/*
 * Mutable holder that groups a postcard, a two-argument callback, a match type and arbitrary data
 * for one navigation.
 */
package com.heytap.store.platform.htrouter.launcher.business.base

import com.heytap.store.platform.htrouter.facade.Postcard

class NavCard {

    //路由跳转结果
    var postcard: Postcard? = null

    //响应观察者
    var callback: ((Any?, Any?) -> Unit)? = null

    //路由方式
    var matchType: RouteMatchType? = null

    var data: Any? = null
}
