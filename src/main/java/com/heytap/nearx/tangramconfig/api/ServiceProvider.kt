package com.heytap.nearx.tangramconfig.api

/**
 * Registry of services by class.
 */
interface ServiceProvider {

    /**
     * The result is nullable; containService checks whether a service exists for clazz.
     */
    fun <T> getService(clazz: Class<T>): T?

    fun <T> containService(clazz: Class<T>): Boolean

    fun <T> registerService(clazz: Class<T>, service: T)
}
