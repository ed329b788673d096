package com.heytap.store.platform.share.factory.result

/**
 * @description 支持RxJava发送拿到的结果数据的接口
 *
 */
interface IRxResultEmitter<Subject, Observer>
