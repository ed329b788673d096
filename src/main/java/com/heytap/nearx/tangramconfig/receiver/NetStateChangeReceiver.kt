/*
 * Watches connectivity-change broadcasts and decides whether a network switch should trigger a
 * config update. Each broadcast after the first is reported to the config state listener. When the
 * network type differs from the last one stored, a check is posted on a Handler after a delay.
 * When it runs, the check re-reads the type and acts only if it still matches the stored one.
 * currNetworkType is the state shared between onReceive and checkRunnable.
 */
package com.heytap.nearx.tangramconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.NETWORK_UNKNOWN
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.device.DeviceInfo

/**
 *    desc   :  网络变化监听广播接收器
 */
class NetStateChangeReceiver(
    private val cloudConfigCtrl: TangramConfigCtrl,
    private val dirConfig: DirConfig
) :
    BroadcastReceiver() {

    /**
     * Last network type recorded by onReceive; it starts as NETWORK_UNKNOWN, so the first counted
     * broadcast always looks like a change.
     */
    private var currNetworkType = NETWORK_UNKNOWN

    private val checkRunnable = Runnable {
        val newStateType = DeviceInfo.getNetworkType(cloudConfigCtrl.context!!)
        // Debounce: if the type changed again during the delay, this run does nothing and the
        // stored type stays the newer one.
        if (currNetworkType == newStateType) {
            cloudConfigCtrl.logger.b(
                "NetStateChangeReceiver",
                "延时过后判断当前网络状态"
            )
            checkNetWorkChangeState(newStateType)
        }
    }

    private fun checkNetWorkChangeState(newStateType: String) {
        // A product version of 0 means there is no local config, so an update is forced whatever
        // the network type or update mode.
        if (dirConfig.productVersion() == 0) {
            cloudConfigCtrl.logger.b(
                "NetStateChangeReceiver",
                "本地没有配置,现在开始拉取... ..."
            )
            cloudConfigCtrl.checkUpdate(true)
        } else {
            // Mode 0 updates on any network except "UNKNOWN", and mode 1 only on "WIFI". Any other
            // value only logs and never updates.
            when (dirConfig.netWorkChangeState) {
                // 任意网络下更新
                0 -> {
                    if (newStateType != "UNKNOWN") {
                        cloudConfigCtrl.logger.b(
                            "NetStateChangeReceiver",
                            "配置项设置全网络状态下载....." +
                                    "切换[" + newStateType + "]...开始更新"
                        )
                        cloudConfigCtrl.checkUpdate(true)
                    }
                }
                // 仅 WIFI 下更新
                1 -> {
                    if (newStateType == "WIFI") {
                        cloudConfigCtrl.logger.b(
                            "NetStateChangeReceiver",
                            "配置项设置仅WIFI状态下载....." +
                                    "切换[" + newStateType + "]...开始更新"
                        )
                        cloudConfigCtrl.checkUpdate(true)
                    }
                }
                else -> {
                    cloudConfigCtrl.logger.b(
                        "NetStateChangeReceiver",
                        "当前网络更新类型：" +
                                dirConfig.netWorkChangeState
                    )
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // The first broadcast is dropped without touching currNetworkType or notifying the
        // listener.
        if (!ignoreFirst) {
            ignoreFirst = true
            return
        }
        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            cloudConfigCtrl.logger.b(
                "NetStateChangeReceiver",
                "监听到网络变化"
            )
            val newStateType = DeviceInfo.getNetworkType(context!!)
            // The listener hears every connectivity broadcast, including ones where the type did
            // not change.
            cloudConfigCtrl.configStateListener().onNetStateChanged(newStateType)
            if (currNetworkType == newStateType) {
                return
            }
            currNetworkType = newStateType
            // 本地没有配置时尽快检查
            if (dirConfig.productVersion() == 0) {
                // Without local config the check runs after 1 ms. Otherwise it runs after 10 s,
                // and only if networkChangeUpdateSwitch is on; when neither applies, nothing is
                // scheduled.
                Handler().apply {
                    removeCallbacks(checkRunnable)
                    postDelayed(checkRunnable, 1L)
                }
            } else if (cloudConfigCtrl.networkChangeUpdateSwitch) {
                Handler().apply {
                    removeCallbacks(checkRunnable)
                    postDelayed(
                        checkRunnable,
                        10000L
                    )
                }
            }

        }
    }

    /**
     * Although it is declared after onReceive, the property is initialised at construction, before
     * any broadcast arrives.
     */
    private var ignoreFirst = false
}
