/*
 * Reacts to the first value from the local user-info source and decides between serving it and
 * querying the server. It detaches the source at once, so it acts a single time. When a fetch is
 * needed, it re-attaches the local source for loading updates and adds the API LiveData for a
 * ResponseHandler; otherwise it keeps the local source as currentSource.
 */
package com.melnoren;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Resource;

public class UserInfoSourceObserver implements Observer {

    public final NetworkBoundResource owner;
    public final LiveData source;

    public UserInfoSourceObserver(
            NetworkBoundResource owner,
            LiveData source) {
        this.owner = owner;
        this.source = source;

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object input) {
        owner.result.removeSource(source);
        UserInfoResource resource = (UserInfoResource) owner;
        // If local data needs to be refreshed,
        // get the data from the server, otherwise use the local data
        if (resource.shouldFetch((BasicUserInfo) input)) {
            String authToken = resource.accountEntity.authToken;
            ServiceApiHolder serviceHolder = resource.repository.serviceApiHolder;
            LiveData<CoreResponse<BasicUserInfo>> apiResponse =
                    new UserInfoApiResponse(serviceHolder, authToken).asLiveData();
            // Local values keep flowing as loading resources until ResponseHandler removes both
            // sources.
            owner.result.addSource(source, new ResourceSetObserver(owner));
            owner.result.addSource(apiResponse, new ResponseHandler(owner, apiResponse, source));
            return;
        }
        owner.currentSource = source;
        owner.result.addSource(source, new Observer() {
            @Override
            public void onChanged(Object data) {
                // Integer.parseInt("2000") yields 2000; each local value is posted as an error
                // resource with that code and the message StatusCodeUtil matches for "2000".
                NetworkBoundResource.postResource(owner, Resource.error(
                        Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000"), data));
            }
        });

    }

}
