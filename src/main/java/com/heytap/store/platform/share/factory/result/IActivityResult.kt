package com.heytap.store.platform.share.factory.result

/**
 * @description 支持[Activity.onActivityResult]接收跳转回调的接口，用户自身提供
 *
 */
interface IActivityResult
