package com.heytap.store.platform.htrouter.facade.annotations

/**
 * @Description: Interceptors declared in class.
 */

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Interceptor
