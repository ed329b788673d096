/*
 * Deduplicates concurrent requests for config-key lists. filterConfigKey keeps each accepted list
 * as an entry in configKeyLists and returns null while an entry matching it by equalList is still
 * held, so repeat requests are skipped. Before matching, filterTimeout prunes entries older than
 * INTERVAL_TIMEOUT, and clearConfigKey removes matching entries so the same list can be accepted
 * again.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import java.util.concurrent.CopyOnWriteArrayList

class ConfigKeysList(controller: TangramConfigCtrl) {

    private val logger: Logger = controller.logger

    private fun print(msg: Any?, category: String = "DataSource") {
        logger.b(category, msg.toString())
    }

    /**
     * Milliseconds, compared with System.currentTimeMillis() minus an entry's startTime: an entry
     * stamped at t is pruned from t+5001 onward.
     */
    private val INTERVAL_TIMEOUT = 5000

    /**
     * Copy-on-write iteration runs over a snapshot, so remove() inside forEach does not throw
     * ConcurrentModificationException.
     */
    private val configKeyLists = CopyOnWriteArrayList<ConfigKeys>()

    @Synchronized
    fun filterConfigKey(
        cfgKeys: List<String>
    ): List<String>? {
        // Returns null for empty input, the same result as a duplicate, so callers skip both.
        if (cfgKeys.isEmpty()) {
            return null
        }
        try {
            print("开始过滤 $cfgKeys 信息")
            val mutaCfgKeys = CopyOnWriteArrayList<String>()
            // Null or empty keys are dropped before matching and storing; for example, ["a", ""]
            // becomes ["a"].
            mutaCfgKeys.addAll(cfgKeys.filter { key -> (!key.isNullOrEmpty()) })
            if (configKeyLists.size > 0) {
                // Pruning first keeps an expired entry from blocking a fresh request for the same
                // keys.
                filterTimeout()
                configKeyLists.forEach {
                    if (it.equalList(mutaCfgKeys)) {
                        print("已经存在 $cfgKeys 任务")
                        return null
                    }
                }
                print("新增加筛选 $mutaCfgKeys 任务")
                configKeyLists.add(ConfigKeys(mutaCfgKeys))
                // toList() hands back a copy, so changes the caller makes do not alter the stored
                // entry.
                return mutaCfgKeys.toList()
            } else {
                val configKey = ConfigKeys(mutaCfgKeys)
                configKeyLists.add(configKey)
                print("新增加 $cfgKeys 任务")
                filterTimeout()
                val filterList = CopyOnWriteArrayList<String>()
                filterList.addAll(cfgKeys.filter { key -> key.isNullOrEmpty().not() })
                print("新增加过滤 ${filterList.toList()} 任务")
                return filterList.toList()
            }
        } catch (t: Throwable) {
            print("未处理 $t 任务")
            print("未处理 $cfgKeys 任务")
            //出现异常不做过滤, 继续走流程
            return cfgKeys
        }
    }

    fun filterTimeout() {
        if (configKeyLists == null || configKeyLists.size <= 0) return
        try {
            configKeyLists.forEach {
                // Elapsed time strictly over 5000 ms counts as expired.
                if ((System.currentTimeMillis() - it.startTime) > INTERVAL_TIMEOUT) { //超5秒判断为过时
                    print("清除超时 $it 任务")
                    configKeyLists.remove(it)
                }
            }
        } catch (e: Exception) {

        }
    }

    fun clearConfigKey(
        cfgKeys: List<String>
    ) {
        if (configKeyLists == null || configKeyLists.size <= 0) return
        try {
            val mutaCfgKeys = CopyOnWriteArrayList<String>()
            mutaCfgKeys.addAll(cfgKeys)
            configKeyLists.forEach {
                if (it.equalList(mutaCfgKeys)) {
                    print("清除 $cfgKeys 任务")
                    configKeyLists.remove(it)
                }
            }
        } catch (e: Exception) {

        }
    }

}
