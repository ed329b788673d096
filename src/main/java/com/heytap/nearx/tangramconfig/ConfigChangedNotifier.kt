/*
 * Acts as a callback that takes a config state and tells the provider the trace's id, version and
 * path when the trace reports existing or success.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isSuccess

internal class ConfigChangedNotifier(
    val configTrace: ConfigTrace,
    val provider: EntityProvider<*>
) : (Int) -> Unit {
    override fun invoke(configState: Int) {
        // The configState argument is not read; only the state stored in configTrace decides
        // whether the provider is notified.
        if (isExist(configTrace.state) || isSuccess(configTrace.state)) {
            provider.onConfigChanged(configTrace.configId, configTrace.configVersion, configTrace.configPath)
        }
    }


}
