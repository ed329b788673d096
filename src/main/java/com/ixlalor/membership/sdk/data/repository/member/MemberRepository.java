/*
 * Gives the app one shared IMemberRepository that forwards each call, arguments and DataResult
 * unchanged, to a MemberRemoteDataSource. The data source is built in the private constructor over
 * a MemberApi created by HttpManager, and no caching or other state is kept, so every call becomes
 * a fresh network request.
 */
package com.ixlalor.membership.sdk.data.repository.member;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.api.MemberApi;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult;
import com.ixlalor.membership.sdk.https.HttpManager;

import java.util.List;

public class MemberRepository implements IMemberRepository {

    /**
     * Typed as the interface, so calls go through IMemberDataSource; assigned once in the
     * constructor.
     */
    private IMemberDataSource remoteDataSource;

    private MemberRepository() {
        remoteDataSource = new MemberRemoteDataSource(HttpManager.getInstance().create(MemberApi.class));
    }

    /**
     * INSTANCE is created when this holder is first initialized, that is on the first call to
     * either getInstance, so HttpManager.getInstance().create runs then rather than when
     * MemberRepository itself is loaded.
     */
    public static final class Singleton {
        private static final MemberRepository INSTANCE = new MemberRepository();

        private Singleton() {}

        //内部类中定义实例
        public static MemberRepository getInstance() {
            return Singleton.INSTANCE;
        }
    }

    public static MemberRepository getInstance() {
        return Singleton.getInstance();
    }

    @Override
    public void getDeviceBindResult(String token, String bindSource, DataResult<MemberBindResultBean> result) {
        remoteDataSource.getDeviceBindResult(token, bindSource, result);
    }

    @Override
    public void getMemberInfo(String token, DataResult<MemberInfoResult> result) {
        remoteDataSource.getMemberInfo(token, result);
    }

    @Override
    public void bindPhone(String token, String bindSource, DataResult<Object> result) {
        remoteDataSource.bindPhone(token,bindSource,result);
    }

    @Override
    public void unBindPhone(String token, DataResult<Object> result) {
        remoteDataSource.unBindPhone(token,result);
    }

    @Override
    public void updateFCMToken(String token,String fcmToken, DataResult<Object> result) {
        remoteDataSource.updateFCMToken(token,fcmToken,result);
    }

    @Override
    public void getNotificationData(String token,String guideScene, DataResult<List<EaCustomMessageBean>> result) {
        remoteDataSource.getNotificationData(token,guideScene,result);
    }

    @Override
    public void reportNotificationGuide(String token, String guideId,String guideScene,String userAction, DataResult<Object> result) {
        remoteDataSource.reportNotificationGuide(token,guideId,guideScene,userAction,result);
    }
}
