/*
 * A Runnable that shows a long toast with the unmatched path and group. The postcard must be set
 * before run, and HTRouterHandler.application is used as the context.
 */
package com.heytap.store.platform.htrouter.launcher

import android.widget.Toast
import com.heytap.store.platform.htrouter.facade.Postcard

/**
 * @Description: No route has been set.
 */
class NoRouteToast : Runnable {
    lateinit var postcard: Postcard

    override fun run() {
        Toast.makeText(
            HTRouterHandler.application, "There is no route match!\n" +
                    " Path = [" + postcard.path + "]\n" +
                    "Group = [" + postcard.group + "]", Toast.LENGTH_LONG
        ).show()
    }
}
