/*
 * Reads the user's basic info from local preferences, keyed by the account entity, and exposes it
 * as the value computed for ComputableLiveData.
 */
package com.melnoren;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.ComputableLiveData;
import com.platform.usercenter.tools.log.UCLogUtil;

public class LocalUserInfoLiveData extends ComputableLiveData<BasicUserInfo> {

    public final IpcAccountEntity accountEntity;

    /**
     * Only the entity is kept; the data source argument is not stored.
     */
    public LocalUserInfoLiveData(LocalUserInfoDataSource dataSource, IpcAccountEntity accountEntity) {
        this.accountEntity = accountEntity;
    }

    @Override
    public BasicUserInfo compute() {
        if (accountEntity == null) {
            return null;
        }
        // ssoid is checked after accountName, so it wins when both are set: accountName "a" and
        // ssoid "s" give key "s". SaveUserInfoTask uses the same rule, so reads find what it
        // writes.
        String cacheKey = null;
        if (!TextUtils.isEmpty(accountEntity.accountName)) {
            cacheKey = accountEntity.accountName;
        }
        if (!TextUtils.isEmpty(accountEntity.ssoid)) {
            cacheKey = accountEntity.ssoid;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            UCLogUtil.log("LocalUserInfoDataSource" + "cacheKey is null");
            return null;
        }
        return AccountPrefUtils.getUserInfo(BaseApp.context, cacheKey);
    }
}
