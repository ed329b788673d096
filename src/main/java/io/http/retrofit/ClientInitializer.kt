/*
 * Builds a new OkHttpClient from the service's clientBuilder on each call; service must be
 * assigned first.
 */
package io.http.retrofit

import okhttp3.OkHttpClient

/**
 * 回调函数，由 RetrofitService 的构建器创建 OkHttpClient
 */
class ClientInitializer : (() -> OkHttpClient) {

    lateinit var service: RetrofitService

    override fun invoke(): OkHttpClient {
        return service.clientBuilder.build()
    }

}
