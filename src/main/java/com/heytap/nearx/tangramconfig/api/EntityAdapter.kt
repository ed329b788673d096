package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.MethodParams
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Type

/**
 * Turns a url, method params and call arguments into the service method's return value, described
 * by entityType.
 */
interface EntityAdapter<ResultT, ReturnT> {

    /**
     * This is the type used to deliver values
     */
    fun entityType(): Type

    /**
     * May return null; I/O failures surface to the caller as IOException.
     */
    @Throws(IOException::class)
    fun adapt(url: String?, params: MethodParams, args: Array<Any>): ReturnT?


    abstract class Factory {


        /**
         * Returns a Entity Adapter for [constant][Object], handling wrapper types.
         *
         *
         * For example, given a wrapper [CustomCall<Reponse>], this return a Adapter that delivers
         * the wrapped type {@code Response}.
         */
        abstract operator fun get(
            returnType: Type,
            annotations: Array<Annotation>,
            cloudConfig: TangramConfigCtrl
        ): EntityAdapter<*, *>?
    }
}
