/*
 * Declares the member-service calls a data source must provide: device bind status, member info,
 * phone bind and unbind, FCM token update, and notification guide fetch and report. Each call
 * takes the user's token and returns its outcome through a DataResult callback rather than a
 * return value.
 */
package com.ixlalor.membership.sdk.data.repository.member;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult;

import java.util.List;

public interface IMemberDataSource {
     void getDeviceBindResult(String token,String bindSource, DataResult<MemberBindResultBean> result);
     void getMemberInfo(String token, DataResult<MemberInfoResult> result);
     void bindPhone(String token, String bindSource, DataResult<Object> result);
     void unBindPhone(String token, DataResult<Object> result);
     void updateFCMToken(String token, String fcmToken, DataResult<Object> result);
     void getNotificationData(String token,String guideScene, DataResult<List<EaCustomMessageBean>> result);
     void reportNotificationGuide(String token, String guideId,String guideScene,String userAction, DataResult<Object> result);
}
