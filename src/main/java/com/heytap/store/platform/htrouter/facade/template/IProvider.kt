package com.heytap.store.platform.htrouter.facade.template

import android.content.Context

/**
 * A service the router hands out; init is called with a context once it is created.
 */
interface IProvider {
    fun init(context: Context?)
}
