/*
 * Declares four of the requests that AppNetWorkHelperNew implements, each returning an unexecuted
 * Call whose body Gson decodes into HttpResponse.
 */
package com.ixlalor.membership.data.network;

import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.response.HttpResponse;

import retrofit2.Call;

public interface NetWorkHelper {


    Call<HttpResponse<ShelfCardInfo>> getShelfCardInfo();

    Call<HttpResponse<Object>> updateFCMToken();

    Call<HttpResponse<BootData>> getBootSwitch();

    Call<HttpResponse<BootData>> getLauncherSwitch();


}
