package com.heytap.store.base.core.lazy

/**
 * The hooks LazyHelper runs: before and after on every lazyLoad call, data only on the first.
 */
interface ILazyLoad {
    fun lazyLoadBefore()

    fun lazyLoadData()

    fun lazyLoadAfter()
}
