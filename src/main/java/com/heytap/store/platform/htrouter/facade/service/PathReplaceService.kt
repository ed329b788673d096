package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.template.IProvider

/**
 * @Description: Replace the url before router.
 */
interface PathReplaceService : IProvider
