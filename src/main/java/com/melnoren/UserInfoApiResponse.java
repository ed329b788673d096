/*
 * Builds the server call that fetches basic user info: createCall wraps the given string in an
 * AccountBasicParam and passes it to queryUserBasicInfo on the held service API.
 */
package com.melnoren;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountBasicParam;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class UserInfoApiResponse extends BaseApiResponse<BasicUserInfo> {

    public final ServiceApiHolder serviceHolder;
    /**
     * Holds whatever string the caller supplies; UserInfoSourceObserver passes the account's auth
     * token here.
     */
    public final String accountName;

    public UserInfoApiResponse(
            ServiceApiHolder serviceHolder,
            String accountName) {
        this.serviceHolder = serviceHolder;
        this.accountName = accountName;
    }

    @NonNull
    @Override
    public LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> createCall() {
        AccountBasicParam param = new AccountBasicParam(accountName);
        return serviceHolder.serviceApi.queryUserBasicInfo(param);
    }
}
