/*
 * Local member data source whose seven IMemberDataSource operations all have empty bodies, so each
 * call returns at once and nothing is stored, fetched or reported.
 */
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
    public void getDeviceBindResult(String token, String bindSource, DataResult<MemberBindResultBean> result) {

    }

    /**
     * A caller waiting on member info gets neither success nor failure from this source.
     */
    @Override
    public void getMemberInfo(String token, DataResult<MemberInfoResult> result) {

    }

    /**
     * Binding a phone here has no effect, so there is no bound state for a later unBindPhone to
     * undo.
     */
    @Override
    public void bindPhone(String token, String bindSource, DataResult<Object> result) {

    }

    @Override
    public void unBindPhone(String token, DataResult<Object> result) {

    }

    @Override
    public void updateFCMToken(String token, String fcmToken, DataResult<Object> result) {

    }

    /**
     * No empty list is delivered either, so the callback never sees a result.
     */
    @Override
    public void getNotificationData(String token, String guideScene, DataResult<List<EaCustomMessageBean>> result) {

    }

    /**
     * The guide id, scene and user action are dropped.
     */
    @Override
    public void reportNotificationGuide(String token, String guideId, String guideScene, String userAction, DataResult<Object> result) {

    }
}
