/*
 * RouteMeta holds the data that describes one route: its type, destination class, path, group,
 * parameter types, priority and an extra value. It can be built empty and filled through its
 * properties, or built in one step with the full constructor or the static create factory. Neither
 * constructor sets rawType, name or injectConfig; those keep their null defaults.
 */
package com.heytap.store.platform.htrouter.facade.models

import com.heytap.store.platform.htrouter.facade.enums.RouteType
import javax.lang.model.element.Element

/**
 * @Description:
 *
 * Map of route meta data.
 */
open class RouteMeta{

    constructor()
    constructor(type: RouteType?, destination : Class<*>?
                , path: String?, group: String?, paramsType : Map<String, Int>?
                , priority: Int, extra : Int) {
        this.type = type
        this.destination = destination
        this.path = path
        this.group = group
        this.paramsType = paramsType
        this.priority = priority
        this.extra = extra
    }

    var type: RouteType? = null
    var rawType: Element? = null
    var destination: Class<*>? = null
    var path: String? = null
    var group: String? = null
    /**
     * Routes built with the no-argument constructor keep -1 here and Int.MIN_VALUE in extra.
     */
    var priority = -1
    var extra = Int.MIN_VALUE

    // Param list
    var paramsType: Map<String, Int>? = null
    var name: String? = null
    var injectConfig: Map<String, RouteMeta>? = null

    companion object{
        // For routes
        @JvmStatic
        fun create(type : RouteType?, destination : Class<*>?
                   , path: String?, group: String?, paramsType : Map<String, Int>?
                   , priority: Int, extra : Int) : RouteMeta {
            return RouteMeta(type, destination, path, group, paramsType, priority, extra)
        }
    }

    override fun toString(): String {
        return "RouteMeta(type=$type, rawType=$rawType, destination=$destination, path=$path, group=$group, priority=$priority, extra=$extra, paramsType=$paramsType, name=$name, injectConfig=$injectConfig)"
    }

}
