/*
 * Event DAO that works through a content provider instead of a direct database. It differs from
 * its base class only in the Uri from TrackEventContract, which is the same Uri
 * AutoTrackUploadManager returns.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autotrack.dao;

import android.content.Context;
import android.net.Uri;

import com.oplus.nearx.track.internal.storage.db.app.track.dao.BaseEventDaoProviderImpl;
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract;

public class AutoTrackEventDaoProviderImpl extends BaseEventDaoProviderImpl {

    public AutoTrackEventDaoProviderImpl(long appId, Context context) {
        super(appId, context);
    }

    @Override
    public Uri getAuthorityUrl() {
        return TrackEventContract.a.b();
    }

}
