/*
 * Contract for an area host that supplies the config-update URL.
 */
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * @description 哪个区域
 */

interface AreaHost {
    /**
     * 查询区域配置的完整url
     * */
    fun getConfigUpdateUrl(): String

    /**
     * Hands the host the controller instance.
     */
    fun onAttach(cloudConfig: TangramConfigCtrl)
}
