/*
 * Handles the server reply for user info: when data is present it saves it through
 * SaveUserInfoTask on the disk executor; otherwise it re-attaches the local source with an
 * ErrorResponseObserver.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class ResponseHandler implements Observer {

    public final NetworkBoundResource owner;
    public final LiveData sourceData;
    public final LiveData resultData;

    public ResponseHandler(NetworkBoundResource owner,
                           LiveData sourceData,
                           LiveData resultData) {
        this.owner = owner;
        this.sourceData = sourceData;
        this.resultData = resultData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object response) {
        CoreResponse coreResponse = (CoreResponse) response;
        // Both the API source and the local loading observer are detached first, so only the
        // source added next feeds result; the local source must be removed before MediatorLiveData
        // accepts it again with a different observer.
        owner.result.removeSource(sourceData);
        owner.result.removeSource(resultData);
        if (null != coreResponse.getData()) {
            // 数据请求成功
            owner.executors.diskIO().execute(new SaveUserInfoTask(this, coreResponse));

        } else {
            // 数据请求失败
            owner.currentSource = resultData;
            owner.result.addSource(
                    owner.currentSource,
                    new ErrorResponseObserver(this, coreResponse));
        }
    }
}
