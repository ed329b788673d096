/*
 * Declares the member SDK's Retrofit endpoints. Every call is a form-encoded POST of a string map,
 * and each returns an RxJava Observable.
 */
package com.ixlalor.membership.sdk.data.api

import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult
import com.ixlalor.membership.sdk.https.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The paths are relative, so Retrofit resolves them against the base URL it was built with.
 */
interface MemberApi {
    /**
     * The whole map goes into the form body; Retrofit rejects a null map and null keys or values
     * with IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("rcc/member/h5/device/binding")
    fun bindPhone(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<Any>>>

    @FormUrlEncoded
    @POST("rcc/member/h5/device/unbinding")
    fun unBindPhone(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<Any>>>

    /**
     * Each result is wrapped in Response, so non-2xx HTTP statuses arrive as values with code()
     * set rather than as Observable errors.
     */
    @FormUrlEncoded
    @POST("rcc/member/h5/homepage/state")
    fun getDeviceBindResult(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<MemberBindResultBean>>>

    @FormUrlEncoded
    @POST("rcc/member/app/update/token")
    fun updateFCMToken(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<Any>>>

    @FormUrlEncoded
    @POST("rcc/member/get")
    fun getMemberInfo(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<MemberInfoResult>>>

    /**
     * The list comes from the Gson body; a missing or null data field stays null inside
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("rcc/push/guide/app/config")
    fun getNotificationData(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<List<EaCustomMessageBean>>>>

    @FormUrlEncoded
    @POST("rcc/push/guide/app/config/report")
    fun reportNotificationGuide(@FieldMap params: Map<String, String>?): Observable<Response<BaseResponse<Any>>>

}
