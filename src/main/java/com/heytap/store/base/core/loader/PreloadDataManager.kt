/*
 * Keeps one DataPreLoader per type key. The loader is created on first lookup and reused
 * afterwards, so the code that starts a preload and the code that consumes it share the same
 * state. No entry is ever removed.
 */
package com.heytap.store.base.core.loader

/**
 * 预加载数据管理类，首页、目录页、我的页面的预加载数据管理类
 *  PreloadDataManager#getDataPreLoader(xxx).loadData(xxx)
 *  请求完成后，会回调DataPreLoader.IDataPreLoaderResultListener
 */
object PreloadDataManager {
    //首页综合返回的卡片数据
    const val HOME_DATA = 0

    // 目录页接口聚合返回的数据
    const val CATEGORY_DATA = 1

    // 帐户中心接口聚合返回的布局数据
    const val ACCOUNT_LAYOUT_DATA = 2

    // 帐户中心接口聚合返回的个人数据
    const val ACCOUNT_INFO_DATA = 3

    private val mHashMap: MutableMap<Int, DataPreLoader> = HashMap()

    /**
     * Synchronized so that two threads asking for the same new type get one shared instance
     * instead of two.
     */
    @Synchronized
    fun getDataPreLoader(type: Int): DataPreLoader {
        var dataPreLoader: DataPreLoader? = mHashMap[type]
        if (null == dataPreLoader) {
            dataPreLoader = DataPreLoader(type)
            mHashMap[type] = dataPreLoader
        }
        return dataPreLoader
    }
}
