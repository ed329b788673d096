package com.heytap.store.platform.htrouter.facade.annotations

/**
 * @Description: Describe the route info of a page
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Route
