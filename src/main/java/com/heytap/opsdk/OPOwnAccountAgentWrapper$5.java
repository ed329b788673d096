package com.heytap.opsdk;

import android.os.Bundle;

import com.heytap.opnearmesdk.OPAccountTask;
import com.nearme.aidl.UserEntity;

class OPOwnAccountAgentWrapper$5 implements OPAccountTask.OnTaskFinishedListener {

    public OPOwnAccountAgentWrapper wrapper;

    @Override
    public void onTaskSuccessfully(Bundle bundle) {
        UserEntity userEntity = new UserEntity();
        userEntity.setResult(30001001);
        userEntity.setResultMsg("success");
        userEntity.setUsername(bundle.getString("username"));
        userEntity.setAuthToken(bundle.getString("authtoken"));
        wrapper.sendSingleReqMessage(userEntity);
    }

    @Override
    public void onTaskFailed() {
        UserEntity userEntity = new UserEntity();
        userEntity.setResult(30001002);
        userEntity.setResultMsg("get account info failed");
        wrapper.sendSingleReqMessage(userEntity);
    }
}
