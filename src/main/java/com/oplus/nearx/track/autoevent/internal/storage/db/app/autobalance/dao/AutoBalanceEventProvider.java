/*
 * Balance provider whose DAO lookup ignores the appId argument. It always returns the balance DAO
 * of the single auto-track database manager held by the InternalAutoTrackAPI singleton.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autobalance.dao;

import com.oplus.nearx.track.autoevent.internal.api.InternalAutoTrackAPI;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BaseBalanceEventProvider;

public class AutoBalanceEventProvider extends BaseBalanceEventProvider {
    @Override
    public BalanceEventDao getBalanceEventDao(long appId) {
        return InternalAutoTrackAPI.getInstance().getAutoTrackDbManager().getBalanceEventDao();
    }

}
