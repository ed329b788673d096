package io.http.retrofit

import io.http2.config.HttpSetting

/**
 * <p>
 * Retrofit的配置项
 *
 * </p>
 */
interface RetrofitSetting : HttpSetting
