/*
 * Direct-database balance DAO for auto-track events that adds nothing to BalanceEventDaoImpl and
 * only forwards the app id and database.
 */
package com.oplus.nearx.track.autoevent.internal.storage.db.app.autobalance.dao;

import com.heytap.baselib.database.TapDatabase;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoImpl;

public class AutoBalanceEventDaoImpl extends BalanceEventDaoImpl {

    public AutoBalanceEventDaoImpl(long appId, TapDatabase tapDatabase) {
        super(appId, tapDatabase);
    }
}
