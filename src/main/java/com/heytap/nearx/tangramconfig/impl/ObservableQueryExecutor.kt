/*
 * Runs a config query in observable mode: `queryEntities` returns an `Observable` that re-runs the
 * query on the IO scheduler whenever it is fired. The executor registers itself on the config's
 * trace as a state callback. The trace state then decides whether to fire, both at subscription
 * time and on each state change. Firing emits the config code, sets `firedEvent`, and the map step
 * calls `realQuery`, reporting an error when nothing matches. Disposing the observable unregisters
 * the executor from the trace.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.bean.isSuccess
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnErrorSubscriber
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import com.heytap.nearx.tangramconfig.observable.Scheduler
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Queries the configuration with observable mode
 * */
internal class ObservableQueryExecutor<T>(
    private val cloudConfig: TangramConfigCtrl,
    configCode: String
) : QueryExecutor<T>(cloudConfig, configCode), (Int) -> Unit,
    OnErrorSubscriber {

    /**
     * Set after every fire and never reset here; it gates the first-time branches in `invoke`, so
     * exist or failed states fire only until something has fired.
     */
    private val firedEvent = AtomicBoolean(false)
    private val trace: ConfigTrace = cloudConfig.trace(configCode)

    /**
     * On subscribe: if initialized, it fires when the trace state is exist or failed. If not
     * initialized, it fires only on success or failed and otherwise waits for `invoke`.
     */
    private val observable: Observable<String> = Observable.create(object : OnSubscribe<String> {
        override fun call(subscriber: (String) -> Unit) {
            val state = trace.state
            if (cloudConfig.isInitialized) {
                when {
                    state.isExist() || state.isFailed() -> {
                        invokeAndSet("onConfigSubscribed, fireEvent user localResult " + trace.errorInfo())
                    }
                }
            } else {
                when {
                    state.isSuccess() || state.isFailed() -> {
                        invokeAndSet("onConfigSubscribed, fireEvent with netResult $state")
                    }
                    else -> {
                        cloudConfig.logger.l(
                            TAG,
                            "onConfigSubscribed, wait for Init ..."
                        )
                    }
                }
            }
        }
    }, {
        trace.unregisterObserver(this@ObservableQueryExecutor)
        cloudConfig.logger.l(
            TAG,
            "onDisposed, unregister current observable ... "
        )
    })


    /**
     * Branch order matters. Success or an exception state always fires. Otherwise nothing fires
     * before init or once an event has fired. Then exist fires unless `fireUntilFetched` is set,
     * and failed fires. Example: initialized, nothing fired, exist state, `fireUntilFetched`
     * false, so it fires; a later exist state then logs only.
     */
    override fun invoke(state: Int) {
        when {
            state.isSuccess() || trace.isException(state) -> {
                invokeAndSet("onConfigChanged, fireEvent with state: ${trace.errorInfo()}...")
            }
            !cloudConfig.isInitialized || firedEvent.get() -> {
                cloudConfig.logger.l(
                    TAG,
                    "onConfigStateChanged,  needn't fireEvent, state: ${trace.errorInfo()}"
                )
            }
            state.isExist() && !cloudConfig.fireUntilFetched -> {
                invokeAndSet("onConfigLoaded, fireEvent for first time, state: ${trace.errorInfo()}")
            }
            state.isFailed() -> {
                invokeAndSet("onConfigFailed, fireEvent for first time, state: ${trace.errorInfo(true)}")
            }
            else -> {
                cloudConfig.logger.l(
                    TAG,
                    "onConfigStateChanged,  need not fireEvent, state: ${trace.errorInfo()}"
                )
            }
        }
    }

    private fun invokeAndSet(content: String) {
        // The emitted code is not used by the map step, which always re-queries.
        observable.invoke(configCode)
        firedEvent.set(true)
        cloudConfig.logger.l(TAG, content)
    }

    override fun onError(e: Throwable) {
        observable.onError(e)
    }

    override fun <R> queryEntities(
        queryParams: EntityQueryParams,
        adapter: IDataWrapper
    ): R? {
        // Registration happens on every call, before the observable chain is built.
        trace.registerObserver(this)
        return observable.observeOn(Scheduler.io()).map {
            val result = realQuery(queryParams, adapter)
            // An empty match is reported through `onError`, and null is passed on.
            if (result == null) {
                onError(IllegalStateException("未匹配到符合条件的数据"))
                return@map null
            }
            // A `File` with an empty name counts as no matching file.
            if (result is File && result.name.isNullOrEmpty()) {
                onError(IllegalStateException("未匹配到符合条件的文件"))
                return@map null
            }
            result
        } as R?
    }


}
