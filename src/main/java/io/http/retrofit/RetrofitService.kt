/*
 * Holds the OkHttp and Retrofit builders plus a global config. It exposes headers, common
 * parameters, the URL adapter and the debug flag by delegating to ConfigBuilder, which in turn
 * forwards to its wrapped HttpGlobalConfig. The client is built once, lazily, from clientBuilder.
 * Every lateinit field here must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package io.http.retrofit

import io.http2.config.HttpGlobalConfig
import io.http2.config.domain.AbstractHttpMultiUrlSettingAdapter

import okhttp3.OkHttpClient

import retrofit2.Retrofit

/**
 * <p>
 * Retrofit的模板代码
 *
 * </p>
 */
class RetrofitService {

    /**
     * OkHttpClient 构建器
     */
    internal lateinit var clientBuilder: OkHttpClient.Builder

    /**
     * The first call creates the client through the Lazy, and later calls return that same
     * instance. clientBuilder must be assigned first.
     */
    internal fun getClient(): OkHttpClient {
        return client.value
    }

    private val client: Lazy<OkHttpClient> = lazy { clientBuilder.build() }

    /**
     * 全局配置
     */
    internal lateinit var configBuilder: ConfigBuilder

    /**
     * 获取抽象类读取头部
     */
    fun getHeaders(): Map<String, String> {
        return configBuilder.getHeaders()
    }

    /**
     * 获取抽象类读取通用参数
     */
    fun getCommonParams(): Map<String, String> {
        return configBuilder.getParameters()
    }

    fun getUrlSetting(): AbstractHttpMultiUrlSettingAdapter {
        return configBuilder.getUrlAdapter()
    }

    /**
     * Returns the config's debug flag, so enabled means debug mode.
     */
    fun isEnabled(): Boolean {
        return configBuilder.isDebug()
    }

    /**
     * 静态变量
     */
    companion object {
        private lateinit var retrofitService: RetrofitService

        /**
         * Throws IllegalStateException until the private retrofitService field has been assigned.
         */
        internal fun getInstance(): RetrofitService {
            if (!::retrofitService.isInitialized) throw IllegalStateException("Initialize RetrofitService with RetrofitService.Builder")
            return retrofitService
        }
    }

    /**
     * Implements HttpGlobalConfig by forwarding each call to config, and also carries the
     * Retrofit.Builder that RetrofitInitializer reads.
     */
    class ConfigBuilder : HttpGlobalConfig {

        private lateinit var config: HttpGlobalConfig

        /**
         * Retrofit 构建器
         */
        private lateinit var retrofitBuilder: Retrofit.Builder

        fun getRetrofitBuilder(): Retrofit.Builder {
            return retrofitBuilder
        }

        override fun getHeaders(): Map<String, String> {
            return config.getHeaders()
        }

        override fun getBaseUrl(): String {
            return config.getBaseUrl()
        }

        override fun isDebug(): Boolean {
            return config.isDebug()
        }

        override fun getParameters(): Map<String, String> {
            return config.getParameters()
        }

        override fun getUrlAdapter(): AbstractHttpMultiUrlSettingAdapter {
            return config.getUrlAdapter()
        }
    }
}
