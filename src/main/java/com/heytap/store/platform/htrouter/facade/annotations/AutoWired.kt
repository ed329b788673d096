package com.heytap.store.platform.htrouter.facade.annotations

/**
 *@Description: Marked on the attributes to be injected.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class AutoWired
