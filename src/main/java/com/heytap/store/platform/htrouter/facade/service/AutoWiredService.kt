package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.template.IProvider

/**
 * @Description: Autowired service
 *
 */
interface AutoWiredService : IProvider
