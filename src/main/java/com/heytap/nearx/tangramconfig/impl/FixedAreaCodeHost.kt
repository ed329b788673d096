/*
 * An `AreaHost` that ignores attachment and always returns the update URL given to its
 * constructor.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost

internal class FixedAreaCodeHost(private val configUrl: String) : AreaHost {
    override fun onAttach(cloudConfig: TangramConfigCtrl) {
    }

    override fun getConfigUpdateUrl(): String = configUrl
}
