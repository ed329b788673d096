package com.heytap.store.platform.share.factory

/**
 * @description 检查服务必要条件的接口
 *
 */
interface ICheck
