/*
 * Holds the shared risk-control resources in one process-wide instance, which is created lazily on
 * first access to instance.
 */
package com.heytap.store.platform.riskcontrol.impl

import android.os.Handler
import android.os.Looper
import com.netease.mobsec.xs.NTESCSDevice
import java.util.concurrent.Executors

internal class StoreRiskController private constructor() {

    companion object {
        val instance by lazy { StoreRiskController() }
    }

     /**
      * Single worker thread, so tasks submitted here run one at a time, in submission order.
      */
     val threadPools by lazy { Executors.newSingleThreadExecutor() }
     var device = NTESCSDevice.get()
     val  mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

}
