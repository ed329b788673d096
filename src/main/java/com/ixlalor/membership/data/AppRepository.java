/*
 * Gives the app its server calls. Most methods enqueue a Retrofit call and turn the outcome into
 * one of the callback interfaces declared here, usually with code "1003" for a failed call or an
 * empty body. getCommonConfig also applies the fetched remote config to the region config proxy,
 * the global Constants and the report filters, under a three-second timeout. The account token and
 * the negative-card flag are delegated to the shared preference helper. Shelf card images come
 * through Glide, which tries the cache before the network.
 */
package com.ixlalor.membership.data;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.card.data.BootData;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.config.OPMemberConfigProxy;
import com.ixlalor.membership.data.network.AppNetWorkHelperNew;
import com.ixlalor.membership.data.network.NetWorkHelper;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.data.response.CommonConfigResponse;
import com.ixlalor.membership.data.response.HttpResponse;
import com.ixlalor.membership.data.response.LeadPageInfoResult;
import com.ixlalor.membership.data.storge.pref.AppSharePrefHelper;
import com.ixlalor.membership.data.storge.pref.SharePrefHelper;
import com.ixlalor.membership.sdk.config.ConfigManager;
import com.ixlalor.membership.sdk.obus.OBusHelper;
import com.ixlalor.membership.sdk.utils.RomUtils;
import com.ixlalor.membership.sdk.utils.ThreadUtils;
import com.ixlalor.membership.utils.DeviceUtils;
import com.ixlalor.membership.utils.LogUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;
import com.ixlalor.membership.utils.UIUtils;
import com.ixlalor.membership.utils.UriUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRepository implements SharePrefHelper {
    private static final String TAG = "AppRepository";
    static AppRepository mInstance = null;
    public String rnComponentName = "";
    public boolean rnComponentNameLoadFinished = false;

    /**
     * bindService receives the unread OkHttp body, so reading and closing it falls to the
     * callback.
     */
    public interface BindDeviceCallback {
        void bindService(ResponseBody responseBody);

        void networkError(String errorCode, String errorMessage);
    }

    public interface BootSwitchCallback {
        void onNetworkError(String errorCode, String errorMessage);

        void onSuccess(BootData bootData);
    }

    /**
     * onSuccess gets the whole parsed body as an Object, for example the CommonConfigResponse from
     * getCommonConfig.
     */
    public interface HttpResponseCallback {
        void onNetworkError(String errorCode, String errorMessage);

        void onSuccess(Object obj);
    }

    /**
     * onImageResponse receives the card passed to getImageUri, together with the uri string
     * UriUtil builds for the downloaded file.
     */
    public interface ImageResultCallback<T> {
        void onImageError(String errorCode, String errorMessage);

        void onImageResponse(T t, String imageUri);
    }

    /**
     * onError gets "1003" for transport failures and empty bodies, or, from getShelfCardInfo, the
     * server's own errCode and errMsg.
     */
    public interface ResultCallback<T> {
        void onError(Call<T> call, String errorCode, String errorMessage);

        void onResponse(Call<T> call, T t);
    }

    public interface UnBindResultCallback {
        void networkError(String errorCode, String errorMessage);

        void unbindService(ResponseBody responseBody);
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static AppRepository getInstance() {
        if (mInstance == null) {
            mInstance = new AppRepository();
        }
        return mInstance;
    }

    /**
     * Returns AppNetWorkHelperNew.getInstance(), which some methods below call directly instead of
     * going through here.
     */
    public NetWorkHelper getNetWorkHelper() {
        return AppNetWorkHelperNew.getInstance();
    }

    /**
     * The token is kept in shared preferences, and getShelfCardInfo reads it to decide whether to
     * start the account service.
     */
    public void setAccountToken(String accountToken) {
        AppSharePrefHelper.getInstance().setAccountToken(accountToken);
    }

    public String getAccountToken() {
        return AppSharePrefHelper.getInstance().getAccountToken();
    }

    public boolean getNegativeCardStatus() {
        return AppSharePrefHelper.getInstance().getNegativeCardStatus();
    }

    public void setNegativeCardStatus(boolean visible) {
        AppSharePrefHelper.getInstance().setNegativeCardStatus(visible);
    }

    /**
     * Plain concatenation, so no separator is added between the server base and uri.
     */
    public String getRNBaseUrl(String uri) {
        return CommonUtils.getNewNativeStr() + uri;
    }

    /**
     * Shorthand that reports API error events, with isReportEvent true.
     */
    public void getCommonConfig(HttpResponseCallback httpResponseCallback) {
        getCommonConfig(httpResponseCallback, true);
    }

    public void getCommonConfig(final HttpResponseCallback httpResponseCallback, final boolean isReportEvent) {
        // The request starts on the main thread, whose Looper the CountDownTimer in
        // requestCommonConfig schedules on.
        ThreadUtils.postOnMainThread(new Runnable() {
            public void run() {
                AppRepository.this.requestCommonConfig(httpResponseCallback, isReportEvent);
            }
        });
    }

    /**
     * Sends a net_request_error_result_error event. Without connectivity the message becomes "No
     * internet", and the url field carries CommonUtils.getRCCConfigJson(). err_code is sent as
     * text, so -1 becomes "-1".
     */
    private void apiErrorEvent(int err_code, String errMassage) {
        if (!NetWorkUtils.isNetworkConnected(AppApplication.getContext())) {
            errMassage = "No internet";
        }
        HashMap<String, String> apiErrorEventMap = new HashMap<>();
        apiErrorEventMap.put("url", CommonUtils.getRCCConfigJson());
        apiErrorEventMap.put("err_code", "" + err_code);
        apiErrorEventMap.put("error_message", errMassage);
        OBusHelper.INSTANCE.onEvent("net_request_error_result_error", apiErrorEventMap);
    }

    private void requestCommonConfig(final HttpResponseCallback httpResponseCallback, final boolean isReportEvent) {
        // Set when this request's timer runs out, so its late response or failure stays silent.
        final boolean[] timedOut = new boolean[1];
        // Reports a network error if no response arrives within three seconds
        final CountDownTimer countDownTimer = new CountDownTimer(3000L, 1000L) {
            // A timeout is reported with the same code and message as a missing body, so callers
            // cannot tell the two apart.
            @Override
            public void onFinish() {
                // The request itself is not cancelled. This flag makes its late onResponse or
                // onFailure return without calling back, so after a timeout the caller hears
                // nothing more.
                timedOut[0] = true;
                if (httpResponseCallback != null) {
                    httpResponseCallback.onNetworkError("1003", "responseBody is null");
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Logs the remaining milliseconds about once a second and has no other effect.
                LogUtils.e("getCommonConfig: " + millisUntilFinished);
            }
        };
        countDownTimer.start();
        AppNetWorkHelperNew.getInstance().getCommonConfig().enqueue(new Callback<CommonConfigResponse>() {
            @Override
            public void onResponse(Call<CommonConfigResponse> call, Response<CommonConfigResponse> response) {
                // Cancelling first keeps onFinish from firing for a response that arrived in time.
                countDownTimer.cancel();
                // The error event is sent even for a response that came after the timeout, because
                // it comes before the timedOut check.
                if (response.body() == null && isReportEvent) {
                    apiErrorEvent(response.code(), "response.body is null");
                }
                if (timedOut[0]) {
                    return;
                }
                if (response.body() == null) {
                    if (httpResponseCallback != null) {
                        httpResponseCallback.onNetworkError("1003", "responseBody is null");
                    }
                    return;
                }
                CommonConfigResponse configResponse = response.body();
                // Picks the newest config entry whose version code the installed app satisfies
                for (int i = configResponse.getData().size() - 1; i >= 0; i--) {
                    com.ixlalor.membership.data.response.Data data =
                            configResponse.getData().get(i);
                    // Entries without a version code are skipped, and a non-numeric one makes
                    // parseInt throw. Example: with app version 120 and entries versioned "100"
                    // then "130", index 1 is skipped since 120 < 130, then index 0 is applied and
                    // the loop stops.
                    if (TextUtils.isEmpty(data.getVersionCode())
                            || DeviceUtils.getAppVersionCode() < Integer.parseInt(data.getVersionCode())) {
                        continue;
                    }
                    // EUEX selects the eu block and US the na block. Any other region, null
                    // included, selects the india block.
                    String onePlusPhoneRegion = RomUtils.getOnePlusPhoneRegion();
                    OPMemberConfigProxy.setConfig("EUEX".equals(onePlusPhoneRegion) ? data.getEu()
                            : "US".equals(onePlusPhoneRegion) ? data.getNa() : data.getIndia());
                    // The global Constants are overwritten only when an entry qualifies, and they
                    // keep their earlier values otherwise.
                    Constants.BASE_URL = CommonUtils.getWebStr();
                    Constants.SERVER_BASE_URL = CommonUtils.getNewNativeStr();
                    Constants.CLIENT_ID_VALUE = CommonUtils.getClientId();
                    Constants.CLIENT_SECRET_VALUE = CommonUtils.getClientSecret();
                    Constants.SETTINGS_PACKAGE_NAME = CommonUtils.getSettingChannel();
                    Constants.SETUP_WIZARD_PACKAGE_NAME = CommonUtils.getSetupWizardChannel();
                    break;
                }
                // The report filters are set from the response even when no entry qualified, and
                // onSuccess follows either way.
                ConfigManager manager = ConfigManager.INSTANCE;
                manager.setReportFieldFilterMap(configResponse.getReportFieldFilter());
                manager.setReportDataEmptyFilterList(configResponse.getReportDataEmptyFilter());
                if (httpResponseCallback != null) {
                    httpResponseCallback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CommonConfigResponse> call, Throwable throwable) {
                // The error event goes to a background thread, while the timer cancel and the
                // callback run on the current one.
                ThreadUtils.postOnBackgroundThread(new Runnable() {
                    public void run() {
                        if (isReportEvent) {
                            apiErrorEvent(-1, "getCommonConfig_is_error");
                        }
                    }
                });
                countDownTimer.cancel();
                // A failure after the timeout stays silent. throwable.getMessage() may be null and
                // is passed on as it is.
                if (!timedOut[0]) {
                    if (httpResponseCallback != null) {
                        httpResponseCallback.onNetworkError("1003", throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * A non-2xx status or a missing body gives "1003". Otherwise onSuccess gets the response's
     * data without a null check.
     */
    public void getBootSwitchResult(final BootSwitchCallback callback) {
        getNetWorkHelper().getBootSwitch().enqueue(new Callback<HttpResponse<BootData>>() {
            public void onResponse(Call<HttpResponse<BootData>> call, Response<HttpResponse<BootData>> response) {
                LogUtils.i(AppRepository.TAG, "getBootSwitchResult, response.body():" + String.valueOf(response.body()), new Object[0]);
                if (response.body() == null || !response.isSuccessful()) {
                    if (callback != null) {
                        callback.onNetworkError("1003", "responseBody is null");
                    }
                } else if (callback != null) {
                    callback.onSuccess(response.body().getData());
                }
            }

            public void onFailure(Call<HttpResponse<BootData>> call, Throwable throwable) {
                LogUtils.e(AppRepository.TAG, throwable.getMessage(), new Object[0]);
                if (callback != null) {
                    callback.onNetworkError("1003", throwable.getMessage());
                }
            }
        });
    }

    /**
     * Besides transport errors, a body whose ret is "0" goes to onError with the server's errCode
     * and errMsg instead of onResponse.
     */
    public void getShelfCardInfo(final ResultCallback<HttpResponse<ShelfCardInfo>> resultCallback) {
        getNetWorkHelper().getShelfCardInfo().enqueue(new Callback<HttpResponse<ShelfCardInfo>>() {
            public void onResponse(Call<HttpResponse<ShelfCardInfo>> call, Response<HttpResponse<ShelfCardInfo>> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    if (resultCallback != null) {
                        resultCallback.onError(call, "1003", "responseBody is null");
                        return;
                    }
                    return;
                }
                // Serializes the whole body with a new Gson only for this log line.
                LogUtils.i(AppRepository.TAG, "response.body():" + new Gson().toJson(response.body()), new Object[0]);
                HttpResponse<ShelfCardInfo> info = response.body();
                if ("0".equals(info.getRet())) {
                    if (resultCallback != null) {
                        resultCallback.onError(call, info.getErrCode(), info.getErrMsg());
                        return;
                    }
                    return;
                }
                // With a stored token and a card that lacks user info, the account service is
                // started, and the response is still delivered below.
                if (!TextUtils.isEmpty(AppSharePrefHelper.getInstance().getAccountToken()) && info.getData() != null && info.getData().getMemberCard() != null && info.getData().getMemberCard().getUserInfo() == null) {
                    UIUtils.startAccountService(AppApplication.getContext());
                }
                if (resultCallback != null) {
                    resultCallback.onResponse(call, info);
                }
            }

            public void onFailure(Call<HttpResponse<ShelfCardInfo>> call, Throwable throwable) {
                LogUtils.e("AppRepository::getShelfCardInfo::onFailure:" + throwable.getMessage());
                if (resultCallback != null) {
                    resultCallback.onError(call, "1003", throwable.getMessage());
                }
            }
        });
    }

    /**
     * Downloads imageUrl as a file through Glide, from the cache only when fromCache is true. A
     * cache miss retries once from the network with fromCache false. A network failure gives
     * "1003", and a failure turning the file into a uri gives "1004". resultCallback is called
     * without a null check.
     */
    public void getImageUri(final String imageUrl, final ShelfCardInfo shelfCardInfo, final boolean fromCache, final ImageResultCallback<ShelfCardInfo> resultCallback) {
        RequestBuilder<File> load = Glide.with(AppApplication.getContext()).downloadOnly().load(imageUrl);
        RequestOptions requestOptions = new RequestOptions();
        RequestListener<File> listener = new RequestListener<File>() {
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<File> target, boolean isFirstResource) {
                Log.e(AppRepository.TAG, "shelf card download image error, fromCache=" + fromCache);
                if (fromCache) {
                    AppRepository.this.getImageUri(imageUrl, shelfCardInfo, false, resultCallback);
                } else {
                    resultCallback.onImageError("1003", "load error");
                }
                // Returning false lets Glide pass the failure on to its target as usual.
                return false;
            }

            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    resultCallback.onImageResponse(shelfCardInfo, UriUtil.toUri(AppApplication.getContext(), file));
                    // Returning true tells Glide the result was handled, so the target is not
                    // notified.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onImageError("1004", "load error");
                    return true;
                }
            }
        };
        // preload() runs the request without a view, so the listener above is where the result is
        // used.
        load.apply(requestOptions.onlyRetrieveFromCache(fromCache)).listener(listener).preload();
    }

    /**
     * Checks only the body. Retrofit leaves body() null for non-2xx responses, so those also end
     * in "1003".
     */
    public void updateFCMToken(final HttpResponseCallback callback) {
        AppNetWorkHelperNew.getInstance().updateFCMToken().enqueue(new Callback<HttpResponse<Object>>() {
            public void onResponse(Call<HttpResponse<Object>> call, Response<HttpResponse<Object>> response) {
                if (response.body() != null) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onNetworkError("1003", "responseBody is null");
                }
            }

            public void onFailure(Call<HttpResponse<Object>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onNetworkError("1003", throwable.getMessage());
                }
            }
        });
    }

    /**
     * The setup-wizard leading page. A failed request, a non-2xx status or a missing body gives
     * "1003"; otherwise the result is delivered, with data null when the server sent none.
     */
    public void getLeadingPage(final ResultCallback<LeadPageInfoResult> callback) {
        AppNetWorkHelperNew.getInstance().getLeadingPage().enqueue(new Callback<LeadPageInfoResult>() {
            public void onResponse(Call<LeadPageInfoResult> call, Response<LeadPageInfoResult> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    // callback is used without a null check here and in onFailure, so callers must
                    // pass one.
                    callback.onError(call, "1003", "responseBody is null");
                } else {
                    callback.onResponse(call, response.body());
                }
            }

            public void onFailure(Call<LeadPageInfoResult> call, Throwable throwable) {
                callback.onError(call, "1003", throwable.getMessage());
            }
        });
    }

    /** Binds this device to the signed-in account; the raw body is passed on as it came. */
    public void bindDevice(boolean isNeedUserInfo, final BindDeviceCallback callback) {
        AppNetWorkHelperNew.getInstance().bindDevice(isNeedUserInfo).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    callback.networkError("1003", "responseBody is null");
                } else {
                    callback.bindService(response.body());
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                callback.networkError("1003", throwable.getMessage());
            }
        });
    }

    /** Tells the server this device was left unbound, with its push token. */
    public void notBind(final HttpResponseCallback callback) {
        AppNetWorkHelperNew.getInstance().notBind().enqueue(new Callback<HttpResponse<Object>>() {
            public void onResponse(Call<HttpResponse<Object>> call, Response<HttpResponse<Object>> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    callback.onNetworkError("1003", "responseBody is null");
                } else {
                    callback.onSuccess(response.body());
                }
            }

            public void onFailure(Call<HttpResponse<Object>> call, Throwable throwable) {
                callback.onNetworkError("1003", throwable.getMessage());
            }
        });
    }
}
