/*
 * Answers track-event requests through call(), where method names the operation and the extras
 * Bundle carries a nonzero appId plus that operation's inputs. Event handlers decode JSON strings
 * into ITrackEvent objects with TrackEventUtils, pass them to the TrackEventDao the subclass
 * supplies for that appId, and return counts or JSON strings in a new Bundle. Query handlers use
 * TrackEventUtils.toEventNetTypeFilter to turn eventNetType and uploadType into the event class
 * passed to the DAO. Flush handlers hand work to the subclass's ITrackUpload, to flush(appId) or
 * to TrackApi's upload manager, and always return null.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.utils.TrackEventUtils

internal abstract class BaseEventDaoProvider : BaseStorageProvider() {
    abstract fun getTrackEventDao(appId: Long): TrackEventDao

    /**
     * May return null, in which case flushCheck does nothing.
     */
    abstract fun getTrackUpload(appId: Long): ITrackUpload?

    abstract fun flush(appId: Long)

    private fun flushCheck(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        val num = bundle.getInt("num")
        // uploadType falls back to the value of UploadType.TIMING when the key is absent, while
        // num and dataType fall back to 0.
        val uploadType = bundle.getInt("uploadType", UploadType.TIMING.value())
        val dataType = bundle.getInt("dataType")
        getTrackUpload(appId)?.flushChecked(num, uploadType, dataType)
        return null
    }

    private fun flushWithTrackBean(
        appId: Long,
        bundle: Bundle
    ): Bundle? {
        // Uses the upload manager from TrackApi for this appId, not getTrackUpload; a missing or
        // unparseable trackBean string is ignored.
        val trackBeanStr = bundle.getString("trackBean")
        if (trackBeanStr != null) {
            val trackBean = TrackBean.fromJson(trackBeanStr)
            if (trackBean != null) {
                TrackApi.getInstance(appId).getTrackUploadManager().flushWithTrackBean(trackBean)
            }
        }
        return null
    }

    /**
     * Adapts the abstract flush(appId) to the (appId, Bundle) shape that call() dispatches to.
     */
    private fun flush(appId: Long, bundle: Bundle): Bundle? {
        flush(appId)
        return null
    }

    private fun insertEvent(appId: Long, bundle: Bundle): Bundle? {
        // eventList holds JSON strings; entries that TrackEventUtils.fromJson cannot parse are
        // dropped before the DAO sees the batch.
        val rs = bundle.getStringArrayList("eventList")

        if (rs != null) {
            val eventReq = ArrayList<ITrackEvent>().apply {
                rs.forEach {
                    val trackImp = TrackEventUtils.fromJson(it)
                    if (trackImp != null) {
                        add(trackImp)
                    }
                }
            }
            // The DAO's count goes back under "count"; e.g. with a BaseEventDaoImpl, a batch left
            // empty after dropping bad entries gives -1.
            val count =
                getTrackEventDao(appId).insertEvent(eventReq)
            return Bundle().apply {
                putInt("count", count)
            }
        }

        // A request without an eventList key gets null, not a count of 0.
        return null
    }


    private fun removeEvent(appId: Long, bundle: Bundle): Bundle? {
        val rs = bundle.getStringArrayList("eventList")

        if (rs != null) {
            val eventReq = ArrayList<ITrackEvent>().apply {
                rs.forEach {
                    val trackImp = TrackEventUtils.fromJson(it)
                    if (trackImp != null) {
                        add(trackImp)
                    }
                }
            }

            // With a BaseEventDaoImpl, removal goes by each event's _id and the first event's
            // class, so the JSON must carry the ids of stored rows from one table.
            val count =
                getTrackEventDao(appId).removeEvent(eventReq)
            return Bundle().apply {
                putInt("count", count)
            }
        }

        return null
    }

    private fun queryEvent(appId: Long, bundle: Bundle): Bundle? {

        val dataType = bundle.getInt("dataType")
        // With a BaseEventDaoImpl, startIndex is a row _id rather than a position: rows with _id
        // >= startIndex come back in _id order, at most limit of them.
        val startIndex = bundle.getLong("startIndex")
        val limit = bundle.getInt("limit")
        val eventNetType = bundle.getInt("eventNetType")
        val uploadType = bundle.getInt("uploadType")

        val rs = getTrackEventDao(appId).queryEvent(
            startIndex,
            limit,
            dataType,
            TrackEventUtils.toEventNetTypeFilter(eventNetType, uploadType)
        )

        // A null DAO result gives null; an empty result gives a Bundle with an empty queryData
        // list.
        if (rs != null) {
            val listStr = ArrayList<String>().apply {
                rs.forEach {
                    add(TrackEventUtils.toJson(it).toString())
                }
            }
            return Bundle().apply {
                putStringArrayList("queryData", listStr)
            }
        }
        return null
    }

    private fun queryEventCount(appId: Long, bundle: Bundle): Bundle? {
        val dataType = bundle.getInt("dataType")
        val eventNetType = bundle.getInt("eventNetType")
        val uploadType = bundle.getInt("uploadType")
        val count =
            getTrackEventDao(appId).queryEventCount(
                dataType,
                TrackEventUtils.toEventNetTypeFilter(eventNetType, uploadType)
            )
        // Returns a Bundle on every normal path, so a count of 0 still arrives as a value.
        return Bundle().apply {
            putInt("count", count)
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Without extras there is no appId to route by, so the request is answered with null.
        extras ?: return null

        val appId = extras.getLong("appId")
        // A missing appId reads as 0 and is rejected before any DAO or upload work.
        if (appId == 0L) {
            return null
        }

        return try {
            // Unknown method names fall through to null, as do the flush handlers, so null alone
            // does not show whether any work happened.
            when (method) {
                "insertEvent" -> insertEvent(appId, extras)
                "removeEvent" -> removeEvent(appId, extras)
                "queryEvent" -> queryEvent(appId, extras)
                "queryEventCount" -> queryEventCount(appId, extras)
                "flush" -> flush(appId, extras)
                "flushCheck" -> flushCheck(appId, extras)
                "flushWithTrackBean" -> flushWithTrackBean(appId, extras)
                else -> null
            }
        } catch (e: Throwable) {
            // Failures from JSON parsing, the DAO or the upload code are swallowed and reported
            // only as null.
            null
        }
    }

    /**
     * The URI-based operations return 0 or null without doing anything; requests are served only
     * through call().
     */
    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selectionClause: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selectionClause: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun delete(uri: Uri, selectionClause: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

}
