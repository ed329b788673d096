/*
 * Declares storage operations for the app id list and for per-app AppConfig, with nullable query
 * results so an implementation can report missing data.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

interface TrackCommonDao {

    fun saveAppIds(appIds: AppIds)

    fun queryAppIds(): Array<Long>?

    fun saveCustomHead(appConfig: AppConfig)

    fun saveAppConfig(appConfig: AppConfig)

    fun queryAppConfig(appId: Long): AppConfig?
}
