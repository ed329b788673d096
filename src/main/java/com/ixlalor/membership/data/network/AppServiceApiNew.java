/*
 * Declares the Retrofit endpoints, relative to the base URL that AppService sets. Every POST is
 * form-url-encoded: the map from PostRequest.params becomes the form fields, biz_content JSON
 * string included. Responses are decoded by Gson into the declared types. bindDevice returns the
 * raw body instead, and getCommonConfig is a GET to a caller-supplied URL.
 */
package com.ixlalor.membership.data.network;

import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.response.CommonConfigResponse;
import com.ixlalor.membership.data.response.NotificationContentResult;
import com.ixlalor.membership.data.response.HttpResponse;
import com.ixlalor.membership.data.response.LeadPageInfoResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AppServiceApiNew {

    /**
     * 发送form表单
     */
    @FormUrlEncoded
    @POST("rcc/member/app/switch/detail")
    Call<HttpResponse<BootData>> getBootSwitch(@FieldMap Map<String, String> params);

    /**
     * Paired with AppNetworkUtils.getShelfCardInfoParams, whose envelope method matches this path.
     */
    @FormUrlEncoded
    @POST("rcc/member/app/launcher/info/get/v2")
    Call<HttpResponse<ShelfCardInfo>> getShelfCardInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rcc/member/app/update/token")
    Call<HttpResponse<Object>> updateFCMToken(@FieldMap Map<String, String> params);

    /**
     * Paired with AppNetworkUtils.notificationContentParams, which sends the token only after
     * privacy agreement.
     */
    @FormUrlEncoded
    @POST("rcc/member/app/notification/content")
    Call<NotificationContentResult> getNotificationContent(@FieldMap Map<String, String> params);

    @GET()
    Call<CommonConfigResponse> getCommonConfig(@Url String url);

    @FormUrlEncoded
    @POST("rcc/member/app/config/setupwizard")
    Call<LeadPageInfoResult> getLeadingPage(@FieldMap Map<String, String> params);

    /**
     * Returns the raw ResponseBody, so no Gson conversion happens and the caller must read and
     * close the body.
     */
    @FormUrlEncoded
    @POST("rcc/member/h5/device/binding")
    Call<ResponseBody> bindDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rcc/member/app/device/notbind")
    Call<HttpResponse<Object>> notBind(@FieldMap Map<String, String> params);

}
