/*
 * A provider type that declares no members beyond IProvider.
 */
package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.template.IProvider

interface DegradeService : IProvider
