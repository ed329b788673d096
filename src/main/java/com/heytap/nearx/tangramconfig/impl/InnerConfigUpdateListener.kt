/*
 * Fans each config update event out to the registered listeners on a background executor, so the
 * caller is not blocked by listener work. The copy-on-write list lets listeners be added while a
 * dispatch loop iterates over its own snapshot. Each listener call is wrapped so that an exception
 * from one listener is discarded and the remaining listeners still receive the event.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.api.IConfigUpdateListener
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.util.ThreadUtil
import java.util.concurrent.CopyOnWriteArrayList

internal class InnerConfigUpdateListener(val controller: TangramConfigCtrl) : IConfigUpdateListener {
    /**
     * Copy-on-write, so each dispatch loop sees the listeners present when it started.
     */
    private val updateListeners: CopyOnWriteArrayList<IConfigUpdateListener> =
        CopyOnWriteArrayList()

    override fun addConfigUpdateListener(updateListener: IConfigUpdateListener) {
        // A listener already present (by `equals`) is not added again.
        if (!updateListeners.contains(
                updateListener
            )
        ) {
            updateListeners.add(updateListener)
        }
    }

    override fun onCheckUpdateStatus(status: CheckUpdateStatus) {
        ThreadUtil.executeInThreadPool {
            for (listener in updateListeners) {
                // Throwables are swallowed so one failing listener cannot stop delivery to the
                // rest.
                try {
                    listener.onCheckUpdateStatus(status)
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onConfigUpdateAfter(state: ConfigVersionInfo) {
        ThreadUtil.executeInThreadPool {
            for (listener in updateListeners) {
                try {
                    listener.onConfigUpdateAfter(state)
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onConfigUpdateFailed(state: ConfigVersionInfo) {
        // Unlike the other three events, failure events are dispatched through
        // `Scheduler.executeIO`.
        Scheduler.executeIO {
            for (listener in updateListeners) {
                try {
                    listener.onConfigUpdateFailed(state)
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onConfigUpdateProgress(checkupdateInfo: CheckupdateInfo, configVersionInfo: ConfigVersionInfo) {
        ThreadUtil.executeInThreadPool {
            for (listener in updateListeners) {
                try {
                    listener.onConfigUpdateProgress(checkupdateInfo, configVersionInfo)
                } catch (e: Throwable) {
                }
            }
        }
    }

}
