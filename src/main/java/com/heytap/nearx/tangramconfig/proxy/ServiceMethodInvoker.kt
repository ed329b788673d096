/*
 * Binds one service method to an EntityAdapter, which TangramConfigCtrl picks from the method's
 * generic return type and annotations, together with its parsed MethodParams. Instances are only
 * made through parseAnnotations. Each invoke holds no state of its own and simply hands configId,
 * params and args to adapter.adapt.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.methodError
import java.io.IOException
import java.lang.reflect.Method

class ServiceMethodInvoker<ResultT, ReturnT> private constructor(
    private val adapter: EntityAdapter<ResultT, ReturnT>,
    private val methodParams: MethodParams,
) : ServiceMethod<ReturnT>() {

    companion object {

        private fun <ResultT, ReturnT> createCallAdapter(
            ctrl: TangramConfigCtrl,
            method: Method
        ): EntityAdapter<ResultT, ReturnT> {
            // A RuntimeException from the adapter lookup is rethrown through methodError with the
            // method and its generic return type, so the failure names the method. The cast is
            // unchecked, so a type mismatch is not caught here.
            return try {
                val returnType = method.genericReturnType
                val annotations = method.annotations
                @Suppress("UNCHECKED_CAST")
                ctrl.entityAdapter(returnType, annotations) as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                throw methodError(method, e, "Unable to just call adapter for %s", method.genericReturnType)
            }
        }

        fun <ResultT, ReturnT> parseAnnotations(
            cloudConfig: TangramConfigCtrl,
            method: Method,
            params: MethodParams,
        ): ServiceMethodInvoker<ResultT, ReturnT> {
            val adapter = createCallAdapter<ResultT, ReturnT>(cloudConfig, method)

            return ServiceMethodInvoker(adapter, params)
        }
    }

    /**
     * The result, including null, comes straight from the adapter with no caching, so repeated
     * calls query it again each time.
     */
    @Throws(IOException::class)
    override fun invoke(configId: String?, args: Array<Any>): ReturnT? {
        return adapter.adapt(configId, methodParams, args)
    }
}
