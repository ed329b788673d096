/*
 * Balance DAO that reaches balance data through a content provider instead of the database. Its
 * only change from the base class is the Uri from BalanceEventContract. AutoTrackDbManager builds
 * it when the upload process is not enabled.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autobalance.dao;

import android.content.Context;
import android.net.Uri;

import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BaseBalanceEventDaoProviderImpl;
import com.oplus.nearx.track.internal.storage.db.interfaces.BalanceEventContract;

public class AutoBalanceEventDaoProviderImpl extends BaseBalanceEventDaoProviderImpl {

    public AutoBalanceEventDaoProviderImpl(long appId, Context context) {
        super(appId, context);
    }

    @Override
    public Uri getAuthorityUrl() {
        return BalanceEventContract.a.b();
    }

}
