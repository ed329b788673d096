/*
 * Declares Retrofit form-encoded POST calls for account data, token exchange and OAuth, each
 * taking its fields from map and its target from url.
 */
package com.ixlalor.accountsdk.data.api

import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.bean.NewtokenBean
import com.ixlalor.accountsdk.https.response.BaseResponse

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface UserApi {
    /**
     * The default URL is rebuilt from baseUrl() on every call, so a new config applies right away.
     */
    @FormUrlEncoded
    @POST
    suspend fun getAccountBean(
        @FieldMap map: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<AccountBean>

    @FormUrlEncoded
    @POST
    suspend fun exchangeNewToken(
        @FieldMap map: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<NewtokenBean>

    /**
     * This returns a Call rather than suspending, so nothing is sent until the caller executes or
     * enqueues it. It posts to the oauth token path rather than the router.
     */
    @FormUrlEncoded
    @POST
    fun requestOauth(
        @FieldMap map: Map<String, String>,
        @Url url: String = "${OPAccountConfigProxy.baseUrl()}v2/oauth/token"
    ): Call<AlitaOauthBean>
}
