package com.ixlalor.membership.data.storge.pref;

import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.card.data.CardData;
import com.ixlalor.membership.sdk.utils.SPUtils;

/**
 * Typed access to the values the app keeps in its preferences (PrefUtils).
 */
public class AppSharePrefHelper {

    private static final String KEY_NEGATIVE_CARD_STATUS = "negative_card_status";
    private static final String KEY_SHELF_CARD_INFO = "shelf_card_info";

    private static volatile AppSharePrefHelper sInstance;

    public static AppSharePrefHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppSharePrefHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppSharePrefHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The token the member sdk stores at sign-in and clears at logout (its "account_token").
     */
    public String getAccountToken() {
        return SPUtils.getString(AppApplication.getContext(), Constants.ACCOUNT_TOKEN, "");
    }

    public void setAccountToken(String accountToken) {
        SPUtils.applyString(AppApplication.getContext(), Constants.ACCOUNT_TOKEN, accountToken);
    }

    public boolean getNegativeCardStatus() {
        return PrefUtils.getBoolean(AppApplication.getContext(), KEY_NEGATIVE_CARD_STATUS, false);
    }

    public void setNegativeCardStatus(boolean visible) {
        PrefUtils.applyBoolean(AppApplication.getContext(), KEY_NEGATIVE_CARD_STATUS, visible);
    }

    /**
     * The card last shown, or null when none was stored.
     */
    public CardData getShelfCardInfo() {
        return PrefUtils.getObject(AppApplication.getContext(), KEY_SHELF_CARD_INFO, CardData.class);
    }

    public void setShelfCardInfo(CardData cardData) {
        PrefUtils.applyObject(AppApplication.getContext(), KEY_SHELF_CARD_INFO, cardData);
    }
}
