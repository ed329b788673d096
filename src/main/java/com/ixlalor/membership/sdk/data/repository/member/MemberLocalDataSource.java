package com.ixlalor.membership.sdk.data.repository.member;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult;

import java.util.List;

/**
 * description: 会员认证本地数据源 <br>
 */
public class MemberLocalDataSource implements IMemberDataSource {
    /**
     * No method reads its arguments or calls back on result, so callers receive no reply.
     */
    @Override
    public void getDeviceBindResult(String deviceId, String token, DataResult<MemberBindResultBean> result) {

    }

    @Override
    public void getMemberInfo(String token, DataResult<MemberInfoResult> result) {

    }

    @Override
    public void bindPhone(String token, String phone, DataResult<Object> result) {

    }

    @Override
    public void unBindPhone(String token, DataResult<Object> result) {

    }

    @Override
    public void updateFCMToken(String token, String fcmToken, DataResult<Object> result) {

    }

    @Override
    public void getNotificationData(String deviceId, String IMEI, DataResult<List<EaCustomMessageBean>> result) {

    }

    @Override
    public void reportNotificationGuide(String token, String deviceId, String channel, String guideId, DataResult<Object> result) {

    }
}
