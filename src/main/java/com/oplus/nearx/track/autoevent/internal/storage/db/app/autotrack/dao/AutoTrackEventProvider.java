/*
 * Provider that answers per-app requests by delegating to the InternalAutoTrackAPI singleton.
 * Every method ignores appId, so all apps share one flush path, one upload manager and one event
 * DAO.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autotrack.dao;

import com.oplus.nearx.track.autoevent.internal.api.InternalAutoTrackAPI;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.BaseEventDaoProvider;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;
import com.oplus.nearx.track.internal.upload.ITrackUpload;

public class AutoTrackEventProvider extends BaseEventDaoProvider {

    @Override
    public void flush(long appId) {
        // Only queues the flush, so this method returns before any upload takes place.
        InternalAutoTrackAPI.getInstance().asyncFlushAll();
    }

    @Override
    public ITrackUpload getTrackUpload(long appId) {
        return InternalAutoTrackAPI.getInstance().getAutoTrackUploadManager();
    }

    @Override
    public TrackEventDao getTrackEventDao(long appId) {
        return InternalAutoTrackAPI.getInstance().getAutoTrackDbManager().getTrackEventDao();
    }
}
