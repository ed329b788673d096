/*
 * Runs on the disk executor after a successful server reply. It stores the returned user info in
 * preferences with a ten-minute validity, then switches to the main thread to read the stored
 * record back through a new LocalUserInfoLiveData and post it as success. The save must finish
 * before the read is attached, or the UI would receive the old record.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.tools.log.UCLogUtil;

public class SaveUserInfoTask implements Runnable {

    public final ResponseHandler owner;
    public final CoreResponse response;

    public SaveUserInfoTask(ResponseHandler owner, CoreResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {

        BasicUserInfo info = (BasicUserInfo) response.getData();
        UserInfoResource resource = (UserInfoResource) owner.owner;
        IpcAccountEntity accountEntity = resource.accountEntity;
        if (info != null) {
            // Same key rule as LocalUserInfoLiveData, with ssoid overriding accountName; the keys
            // must match for the later read to find this record.
            String cacheKey = null;
            if (!TextUtils.isEmpty(accountEntity.accountName)) {
                cacheKey = accountEntity.accountName;
            }
            if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                cacheKey = accountEntity.ssoid;
            }
            // When neither identifier is set, nothing is saved, but the local source is still read
            // again and posted below.
            if (TextUtils.isEmpty(cacheKey)) {
                UCLogUtil.log("LocalUserInfoDataSource" + "cacheKey is null");
            } else {
                UCLogUtil.log("LocalUserInfoDataSource" + "save data success");
                // 本地数据有效期10分钟
                info.validTime = System.currentTimeMillis() + 10 * 60 * 1000;
                AccountPrefUtils.saveUserInfo(BaseApp.context, cacheKey, info);
            }
        }

        // 保存完成后，在主线程从本地读取最新的数据并通知界面更新
        owner.owner.executors.mainThread().execute(() -> {
            UserInfoResource userInfoResource = (UserInfoResource) owner.owner;
            // MediatorLiveData.addSource must run on the main thread, which is why this step is
            // posted there; the new LiveData becomes currentSource so the next handle call can
            // detach it.
            owner.owner.currentSource = new LocalUserInfoLiveData(
                    userInfoResource.repository.localDataSource,
                    userInfoResource.accountEntity).getLiveData();
            owner.owner.result.addSource(
                    owner.owner.currentSource,
                    new Observer() {
                        @Override
                        public void onChanged(Object t) {
                            NetworkBoundResource.postResource(owner.owner, Resource.success(t));
                        }
                    }
            );

        });
    }
}
