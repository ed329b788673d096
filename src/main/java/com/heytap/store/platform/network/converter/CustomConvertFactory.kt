package com.heytap.store.platform.network.converter

/**
 * @Title: CustomConvertFactory
 */
object CustomConvertFactory
