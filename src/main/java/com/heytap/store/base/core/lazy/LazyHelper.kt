/*
 * Wraps a one-time data load in hooks: lazyLoadBefore and lazyLoadAfter run on every lazyLoad
 * call, and lazyLoadData runs only on the first call while isLoad is false.
 */
package com.heytap.store.base.core.lazy

/**
 *【懒加载帮助类】
 *
 */
class LazyHelper(
    var load: ILazyLoad
) {

    /**
     * 【是否已经加载】
     */
    var isLoad = false

    /**
     * 【执行懒加载】
     *
     */
    fun lazyLoad() {
        load.lazyLoadBefore()
        // isLoad is set before lazyLoadData runs, so a nested lazyLoad call made during loading
        // skips the load; setting isLoad back to false allows another load.
        if (!isLoad) {
            isLoad = true
            load.lazyLoadData()
        }
        load.lazyLoadAfter()
    }
}
