package com.heytap.store.platform.share.factory

/**
 * @description 提供Service所需要的Activity引用
 *
 */
interface IWeakReference<T>
