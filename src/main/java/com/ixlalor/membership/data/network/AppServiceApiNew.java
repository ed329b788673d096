package com.ixlalor.membership.data.network;

import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.response.CommonConfigResponse;
import com.ixlalor.membership.data.response.NotificationContentResult;
import com.ixlalor.membership.data.response.HttpResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Paths are relative to Constants.SERVER_BASE_URL. The POST endpoints send the PostRequest params
 * as form fields, with biz_content as a JSON string.
 */
public interface AppServiceApiNew {

    /**
     * 发送form表单
     */
    @FormUrlEncoded
    @POST("rcc/member/app/switch/detail")
    Call<HttpResponse<BootData>> getBootSwitch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rcc/member/app/launcher/info/get/v2")
    Call<HttpResponse<ShelfCardInfo>> getShelfCardInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rcc/member/app/update/token")
    Call<HttpResponse<Object>> updateFCMToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rcc/member/app/notification/content")
    Call<NotificationContentResult> getNotificationContent(@FieldMap Map<String, String> params);

    @GET()
    Call<CommonConfigResponse> getCommonConfig(@Url String url);

}
