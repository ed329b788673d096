/*
 * Deprecated module-internal object that holds a lazily created concurrent map from String keys to
 * weakly held RetryLogic instances.
 */
package com.heytap.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 本地缓存
 */
@Deprecated("")
internal object RetryLogicCache {


    private val cache by lazy { ConcurrentHashMap<String, WeakReference<RetryLogic>>() }


}
