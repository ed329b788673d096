/*
 * Wraps the UCServiceApi that UserInfoApiResponse uses to query basic user info.
 */
package com.melnoren;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.http.UCServiceApi;

public class ServiceApiHolder {
    public final UCServiceApi serviceApi;

    public ServiceApiHolder(@NonNull UCServiceApi serviceApi) {
        this.serviceApi = serviceApi;
    }
}
