/*
 * Base for a resource that posts loading, local and network-backed states into one
 * MediatorLiveData. handle posts loading, detaches any previous source and attaches the local
 * user-info LiveData with a UserInfoSourceObserver, which decides whether to query the server.
 * Later stages run through ResponseHandler, SaveUserInfoTask and the error observers, which
 * publish through postResource.
 */
package com.melnoren;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.Objects;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.protocol.ProtocolCommand;

/**
 * A generic class that can provide a resource backed by both local storage
 * and the server.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> implements ProtocolCommand<ResultType> {

    // LiveData 执行的线程
    public final AppExecutors executors;
    // 包含结果的LiveData
    public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * 当前Source对象
     */
    public LiveData<ResultType> currentSource;

    @MainThread
    public NetworkBoundResource(){
        executors = AppExecutors.getInstance();
    }

    /**
     * Skips the post when Objects.equals finds the resource equal to t.result.f(), so identical
     * states are not emitted again; otherwise hands it to t.result.o().
     */
    public static <Y> void postResource(NetworkBoundResource t,Resource<Y> resource) {
        if (!Objects.equals(t.result.f(), resource)) {
            t.result.o(resource);
        }
    }
    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    /**
     * 执行流程
     * 1. 从本地获取数据
     * 2. 判断是否需要从服务获取更新数据
     * 3. 请求服务接口
     * 4. 解析服务接口返回的结果并保存到本地
     * 5. 从本地读取数据并通知界面显示
     * 交替从服务和本地获取数据时，通过removeSource和addSource保证只有一个source在发送数据
     */
    @Override
    public void handle() {

        // 显示loading状态
        postResource(this, Resource.loading(null));

        //停止接收(更新)之前的liveData
        if (currentSource != null) {
            // Removing the old source stops an earlier run's LiveData from posting into result
            // after a new handle call.
            result.removeSource(currentSource);
        }
        //1. 从本地查询
        UserInfoResource resource = (UserInfoResource) this;
        // handle works only when this object is a UserInfoResource, since it is cast to reach the
        // repository and entity; any other subclass fails with ClassCastException.
        LocalUserInfoDataSource localDataSource = resource.repository.localDataSource;
        IpcAccountEntity accountEntity = resource.accountEntity;
        LiveData<BasicUserInfo> dbSource = new LocalUserInfoLiveData(localDataSource, accountEntity).getLiveData();
        // The local read comes first; UserInfoSourceObserver removes this source after its first
        // value and decides the next step.
        result.addSource(dbSource, new UserInfoSourceObserver(this, dbSource));
    }

}
