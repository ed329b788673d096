/*
 * Adds an opsenv header set to prerelease to each outgoing OkHttp request when CommonUtils reports
 * the pre-release environment; otherwise it forwards an unchanged rebuilt copy.
 */
package com.ixlalor.membership.data.network

import com.ixlalor.membership.data.request.CommonUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class PreReleaseHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            val builder = request.newBuilder()
            if (CommonUtils.isPreReleaseEnv()) {
                builder.addHeader("opsenv", "prerelease")
            }
            return chain.proceed(builder.build())
        } catch (e: Exception) {
            // Any failure, including an IOException from proceed, is printed and then rethrown
            // unchanged to the caller.
            e.printStackTrace()
            throw e
        }
    }
}
