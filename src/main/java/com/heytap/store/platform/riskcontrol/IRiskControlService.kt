package com.heytap.store.platform.riskcontrol

import com.heytap.store.platform.htrouter.facade.template.IProvider

/**
 * 风控
 */
interface IRiskControlService : IProvider
