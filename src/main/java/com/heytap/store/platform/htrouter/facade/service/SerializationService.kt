/*
 * A provider type with no members of its own. Postcard looks it up lazily through HTRouter.
 */
package com.heytap.store.platform.htrouter.facade.service

import com.heytap.store.platform.htrouter.facade.template.IProvider

interface SerializationService : IProvider
