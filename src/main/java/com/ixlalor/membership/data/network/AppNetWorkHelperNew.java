/*
 * Turns each request the app needs into an unexecuted Retrofit Call, so the caller decides whether
 * to execute it or enqueue it. Each request method asks AppService for a Retrofit instance and
 * creates the AppServiceApiNew proxy from it. It then passes that proxy the form-parameter map
 * that AppNetworkUtils builds, or, for getCommonConfig, a URL from CommonUtils. Apart from the
 * single shared instance, the class holds no state.
 */
package com.ixlalor.membership.data.network;

import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.data.response.CommonConfigResponse;
import com.ixlalor.membership.data.response.HttpResponse;
import com.ixlalor.membership.data.response.LeadPageInfoResult;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AppNetWorkHelperNew implements NetWorkHelper {

    static AppNetWorkHelperNew mInstance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static AppNetWorkHelperNew getInstance() {
        if (mInstance == null) {
            mInstance = new AppNetWorkHelperNew();
        }
        return mInstance;
    }


    /**
     * Parameters come from getShelfCardInfoParams, so the account token is sent only once the
     * privacy agreement has been accepted.
     */
    @Override
    public Call<HttpResponse<ShelfCardInfo>> getShelfCardInfo() {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .getShelfCardInfo(AppNetworkUtils.getShelfCardInfoParams().params);
    }

    @Override
    public Call<HttpResponse<Object>> updateFCMToken() {
        // The account token is always added here, whatever the privacy state, because
        // updateFCMToken in AppNetworkUtils does not check the agreement.
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .updateFCMToken(AppNetworkUtils.updateFCMToken().params);
    }

    @Override
    public Call<HttpResponse<BootData>> getBootSwitch() {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .getBootSwitch(AppNetworkUtils.cloudSwitchParams("boot").params);
    }

    /**
     * Calls the same getBootSwitch endpoint as getBootSwitch above. Only the type field inside
     * biz_content differs: "launcher" instead of "boot".
     */
    @Override
    public Call<HttpResponse<BootData>> getLauncherSwitch() {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .getBootSwitch(AppNetworkUtils.cloudSwitchParams("launcher").params);
    }

    public Call<CommonConfigResponse> getCommonConfig(){
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .getCommonConfig(CommonUtils.getRCCConfigJson());
    }

    public Call<LeadPageInfoResult> getLeadingPage() {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .getLeadingPage(AppNetworkUtils.leadingPageParams().params);
    }

    /**
     * isNeedUserInfo is passed through to bindingDeviceParams, which then adds userId, fcmToken
     * and channelPackage. The raw ResponseBody is returned, so the caller must parse it.
     */
    public Call<ResponseBody> bindDevice(boolean isNeedUserInfo) {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .bindDevice(AppNetworkUtils.bindingDeviceParams(isNeedUserInfo).params);
    }

    public Call<HttpResponse<Object>> notBind() {
        return AppService.getInstance().createNewRetrofit()
                .create(AppServiceApiNew.class)
                .notBind(AppNetworkUtils.notBindParams().params);
    }
}
