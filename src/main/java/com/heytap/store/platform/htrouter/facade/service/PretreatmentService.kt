package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.template.IProvider

/**
 * @Description: Pre-treatment url before router
 */
interface PretreatmentService : IProvider
