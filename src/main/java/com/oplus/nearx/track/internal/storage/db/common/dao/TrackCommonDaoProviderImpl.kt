/*
 * Proxies storage of the app id list and per-app AppConfig through ContentResolver.call on the
 * TrackCommonContract URI. The save methods serialize AppIds or AppConfig to a JSON string under
 * one key and ignore the reply. The query methods read a long array or a JSON string from the
 * reply Bundle. Every method catches any Throwable and logs it under TAG, so a failed save is
 * silent and a failed query returns null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getLongArrayOrNull
import com.oplus.nearx.track.internal.ext.getStringOrNull
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackCommonContract
import com.oplus.nearx.track.internal.utils.track_logTag

internal class TrackCommonDaoProviderImpl(private val context: Context) : TrackCommonDao {

    companion object {
        private const val TAG = "TrackCommonDaoRemoteProxy"
    }

    override fun saveAppIds(appIds: AppIds) {

        try {
            val bundle = Bundle()
            bundle.putString("appIds", AppIds.toJsonObject(appIds).toString())
            // The reply Bundle is discarded, so the caller gets no sign of whether the ids were
            // stored.
            context.contentResolver.call(TrackCommonContract.getUri(), "saveAppIds", null, bundle)

        } catch (throwable: Throwable) {

            track_logTag.error(TAG, "saveAppIds: error=$throwable")

        }
    }

    override fun queryAppIds(): Array<Long>? {

        try {
            // No extras are sent, and a null reply returns null.
            val bundle = context.contentResolver.call(TrackCommonContract.getUri(), "queryAppIds", null, null)
                    ?: return null
            // The primitive LongArray is boxed into Array<Long> to match the interface; if
            // getLongArrayOrNull yields null, so does this method.
            return bundle.getLongArrayOrNull("appIdsArray")?.toTypedArray()

        } catch (throwable: Throwable) {

            track_logTag.error(TAG, "queryAppIds: error=$throwable")

        }
        return null
    }

    override fun saveCustomHead(appConfig: AppConfig) {

        try {
            val bundle = Bundle()
            // saveCustomHead and saveAppConfig send the same payload under the same key, and only
            // the method name differs. The provider therefore decides what each one stores.
            bundle.putString("appConfig", AppConfig.toJsonObject(appConfig).toString())
            context.contentResolver.call(TrackCommonContract.getUri(), "saveCustomHead", null, bundle)

        } catch (throwable: Throwable) {

            track_logTag.error(TAG, "saveCustomHead: error=$throwable")

        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {

        try {
            val bundle = Bundle()
            bundle.putString("appConfig", AppConfig.toJsonObject(appConfig).toString())
            context.contentResolver.call(TrackCommonContract.getUri(), "saveAppConfig", null, bundle)

        } catch (throwable: Throwable) {

            track_logTag.error(TAG, "saveAppConfig: error=$throwable")

        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {

        try {
            val extras = Bundle().apply {
                putLong("appId", appId)
            }
            val queryBundle = context.contentResolver.call(TrackCommonContract.getUri(), "queryAppConfig", null, extras)
                    ?: return null
            // A null reply or a missing appConfig string returns null before parsing. Any
            // exception from AppConfig.fromJson is caught below and also yields null.
            val queryData = queryBundle.getStringOrNull("appConfig") ?: return null
            return AppConfig.fromJson(queryData)

        } catch (throwable: Throwable) {

            track_logTag.error(TAG, "queryAppConfig: error=$throwable")

        }
        return null
    }
}
