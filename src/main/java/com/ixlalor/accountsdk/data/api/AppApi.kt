/*
 * Declares Retrofit form-encoded POST calls whose map is sent as the body fields and whose target
 * URL is chosen per call. Each default url is evaluated when the method is invoked, so it follows
 * the environment of the current OPAccountConfigProxy config.
 */
package com.ixlalor.accountsdk.data.api

import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.https.response.BaseResponse

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface AppApi {

    /**
     * This posts to the same baseUrl router path as requestCheckHepAuth, so only the fields and
     * the response type tell the two apart.
     */
    @FormUrlEncoded
    @POST
    suspend fun requestHepAuth(
        @FieldMap map: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<String>

    @FormUrlEncoded
    @POST
    suspend fun requestCheckHepAuth(
        @FieldMap map: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<CheckHepAuthBean>

    /**
     * This is the only call here that goes through commonUrl() instead of baseUrl().
     */
    @FormUrlEncoded
    @POST
    suspend fun requestAlitaDomain(
        @FieldMap map: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.commonUrl() + "v2/api/router"
    ): BaseResponse<AlitaDomainBean>
}
