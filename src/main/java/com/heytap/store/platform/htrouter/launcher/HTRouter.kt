/*
 * HTRouter is a process-wide entry point whose getService and navigate calls pass straight to
 * HTRouterHandler. Each call goes through HTRouterHandler.requireInstance, which throws
 * InitException unless HTRouterHandler.initialized is true. Obtaining the HTRouter itself also
 * needs HTRouter.initialized to be true.
 */
package com.heytap.store.platform.htrouter.launcher

import com.heytap.store.platform.htrouter.exception.InitException
import com.heytap.store.platform.htrouter.facade.Postcard
import com.heytap.store.platform.htrouter.facade.callback.NavigationCallback
import com.heytap.store.platform.htrouter.facade.template.IProvider

class HTRouter private constructor() {

    fun getService(clazz: Class<out IProvider>): Any? {
        return HTRouterHandler.requireInstance().getService(clazz)
    }

    fun navigate(postcard: Postcard, requestCode: Int, callback: NavigationCallback?): Any? {
        return HTRouterHandler.requireInstance().navigate(postcard, requestCode, callback)
    }



    companion object {
        @Volatile
        private var instance: HTRouter? = null

        @Volatile
        var initialized: Boolean = false

        private fun getInstanceOrCreate(): HTRouter? {
            if (instance == null) {
                synchronized(HTRouter::class.java) {
                    if (instance == null) {
                        instance = HTRouter()
                    }
                }
            }
            return instance
        }

        /**
         * Checks the flag before creating the instance, so no HTRouter is built until initialized
         * is true. An uninitialized router throws InitException instead.
         */
        @Synchronized
        fun requireInstance(): HTRouter {
            if (initialized) {
                return getInstanceOrCreate()!!
            } else {
                throw InitException("HTRouter::Init::invoke init(context) first")
            }

        }


    }
}
