/*
 * Repository-facing contract with the same calls, parameter for parameter, as IMemberDataSource;
 * MemberRepository implements it by forwarding each call to a data source. Callers get results
 * only through the DataResult passed in, since every method returns void.
 */
package com.ixlalor.membership.sdk.data.repository.member;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult;

import java.util.List;

public interface IMemberRepository {

     void getDeviceBindResult(String token,String bindSource, DataResult<MemberBindResultBean> result);
     void getMemberInfo(String token, DataResult<MemberInfoResult> result);
     void bindPhone(String token, String bindSource, DataResult<Object> result);
     void unBindPhone(String token, DataResult<Object> result);
     void updateFCMToken(String token, String fcmToken, DataResult<Object> result);
     void getNotificationData(String token,String guideScene, DataResult<List<EaCustomMessageBean>> result);
     void reportNotificationGuide(String token, String guideId,String guideScene,String userAction, DataResult<Object> result);
}
