/*
 * When invoked, builds a Retrofit from the service's builder, base URL and cached client; service
 * must be assigned before invoking.
 */
package io.http.retrofit

import retrofit2.Retrofit

/**
 * <p>
 * 回调函数，初始化Retrofit
 *
 * </p>
 */
class RetrofitInitializer : (() -> Retrofit) {

    lateinit var service: RetrofitService

    override fun invoke(): Retrofit {
        return service.configBuilder.getRetrofitBuilder()
            .baseUrl(service.configBuilder.getBaseUrl())
            .client(service.getClient()).build()
    }
}
