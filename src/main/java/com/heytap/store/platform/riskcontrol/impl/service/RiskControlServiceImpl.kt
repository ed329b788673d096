/*
 * Router-registered risk-control service; init accepts a possibly null context and does no work.
 */
package com.heytap.store.platform.riskcontrol.impl.service

import android.content.Context
import com.heytap.store.platform.htrouter.facade.annotations.Route
import com.heytap.store.platform.riskcontrol.IRiskControlService

@Route
class RiskControlServiceImpl : IRiskControlService {
    override fun init(context: Context?) {

    }

}
