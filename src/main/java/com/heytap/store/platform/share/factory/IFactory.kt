package com.heytap.store.platform.share.factory

/**
 * @description 全局管理类GGFactory对外提供的API
 *
 */
interface IFactory
