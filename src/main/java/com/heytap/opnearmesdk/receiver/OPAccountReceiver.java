/*
 * Relays login results from a broadcast to the account agent. An intent with the login action
 * carries a JSON user entity, which is parsed and passed to AccountAgent.sendSingleReqMessage; an
 * intent without that extra is passed on as a cancel result instead.
 */
package com.heytap.opnearmesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.aidl.UserEntity;

public class OPAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this exact action string is handled, and any other action is ignored.
        if("com.onplus.account.oplus.login.broadcast".equals(action)){
            handleLoginIntent(context, intent);
        }
    }

    public final void sendCanceledMessage(){
        // Code 30001004 marks a cancelled login, and both trailing string fields are left empty.
        UserEntity entity = new UserEntity(30001004, "Already canceled!", "", "");
        AccountAgent.sendSingleReqMessage(entity);
    }


    public final void handleLoginIntent(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            String extraUserEntity = intent.getStringExtra("extra_user_entity");
            // A missing or empty extra counts as a cancelled login, so the requester still
            // receives a result.
            if (!TextUtils.isEmpty(extraUserEntity)) {
                UserEntity userEntity = UserEntity.fromGson(extraUserEntity);
                // If parsing yields null, nothing is sent, unlike the empty-extra case.
                if (userEntity != null) {
                    AccountAgent.sendSingleReqMessage(userEntity);
                }
            } else {
                sendCanceledMessage();
            }
        } catch (Exception e) {
        }
    }

}
