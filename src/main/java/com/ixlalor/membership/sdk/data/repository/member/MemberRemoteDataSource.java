/*
 * Turns each member call into a network request: RequestParamsUtil builds a PostRequest, its
 * params go to the matching MemberApi method, ThreadScheduler.compose() is applied, and an
 * observer relays the outcome to the caller's DataResult. getDeviceBindResult, getMemberInfo and
 * getNotificationData subscribe a BaseObserver, whose onFailure and onNetError map straight
 * across; bindPhone, unBindPhone, updateFCMToken and reportNotificationGuide subscribe an
 * OauthObserver instead. Every relay checks for a null DataResult, so a caller may pass none and
 * the outcome is dropped. The only state is the MemberApi given to the constructor.
 */
package com.ixlalor.membership.sdk.data.repository.member;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.api.MemberApi;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;
import com.ixlalor.membership.sdk.data.bean.MemberInfoResult;
import com.ixlalor.membership.sdk.data.bean.PostRequest;
import com.ixlalor.membership.sdk.data.repository.RequestParamsUtil;
import com.ixlalor.membership.sdk.https.observer.BaseObserver;
import com.ixlalor.membership.sdk.https.observer.OauthObserver;
import com.ixlalor.membership.sdk.https.scheduler.ThreadScheduler;
import com.ixlalor.membership.sdk.utils.LogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemberRemoteDataSource implements IMemberDataSource {

    /**
     * Set once by the constructor; each method calls through it, so a null api fails with a
     * NullPointerException on the first request.
     */
    private MemberApi api;

    /**
     * Keeps the api instance as given; MemberRepository passes one created by HttpManager.
     */
    public MemberRemoteDataSource(MemberApi api) {
        this.api = api;
    }

    /**
     * 获取会员绑定信息
     *
     * @param token      token
     * @param bindSource sent to the server as bindSource
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.BASE)
    public void getDeviceBindResult(String token, String bindSource, final DataResult<MemberBindResultBean> result) {
        PostRequest builder = RequestParamsUtil.getBindResult(token, bindSource);
        // compose is applied before subscribe, so which threads the observer's callbacks run on is
        // decided by ThreadScheduler.
        api.getDeviceBindResult(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new BaseObserver<MemberBindResultBean>() {

                    @Override
                    public void onSuccess(@Nullable MemberBindResultBean t) {
                        if (result != null) {
                            // Only this method guards the caller's onSuccess: if it throws, for
                            // example an IllegalStateException with message "x", the caller then
                            // gets onNetError(700, "x") after its onSuccess has already run
                            // partway.
                            try {
                                result.onSuccess(t);
                            } catch (Exception e) {
                                result.onNetError(700, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull String errCode, @NotNull String errMsg) {
                        // Server failure codes and messages are handed on unchanged as strings.
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @Nullable String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }
                });
    }

    /**
     * Same flow as getDeviceBindResult but without its try/catch, so an exception thrown by
     * result.onSuccess is not caught here; the member info passed on may be null.
     */
    @Override
    public void getMemberInfo(String token, DataResult<MemberInfoResult> result) {
        PostRequest builder = RequestParamsUtil.getMemberInfo(token);
        api.getMemberInfo(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new BaseObserver<MemberInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable MemberInfoResult memberInfoResult) {
                        if (result != null) {
                            result.onSuccess(memberInfoResult);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull String errCode, @NonNull String errMsg) {
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @NonNull String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }
                });
    }

    /**
     * The success payload is an untyped Object passed to the caller as received, possibly null.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.BASE)
    public void bindPhone(String token, String bindSource, DataResult<Object> result) {
        PostRequest builder = RequestParamsUtil.bindPhoneParams(token, bindSource);

        api.bindPhone(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new OauthObserver<Object>() {
                    // OauthObserver reports server failures through onServerFailure. They are
                    // passed on to the caller as onFailure.
                    @Override
                    public void onServerFailure(@NotNull String errCode, @NotNull String errMsg) {
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @NotNull String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object object) {
                        if (result != null) {
                            result.onSuccess(object);
                        }
                    }

                });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.BASE)
    public void unBindPhone(String token, DataResult<Object> result) {
        // Uses the same parameter builder as bindPhone, with an empty bindSource, and sends it to
        // the separate unBindPhone endpoint.
        PostRequest builder = RequestParamsUtil.bindPhoneParams(token, "");

        api.unBindPhone(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new OauthObserver<Object>() {
                    @Override
                    public void onServerFailure(@NotNull String errCode, @NotNull String errMsg) {
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @NotNull String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object object) {
                        if (result != null) {
                            result.onSuccess(object);
                        }
                    }

                });
    }

    /**
     * Sends both the user's token and the new FCM token through RequestParamsUtil.updateFCMToken;
     * outcomes reach the caller the same way as in the bind calls.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.BASE)
    public void updateFCMToken(String token, String fcmToken, DataResult<Object> result) {
        PostRequest builder = RequestParamsUtil.updateFCMToken(token, fcmToken);
        api.updateFCMToken(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new OauthObserver<Object>() {
                    @Override
                    public void onServerFailure(@NotNull String errCode, @NotNull String errMsg) {
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @NotNull String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object object) {
                        if (result != null) {
                            result.onSuccess(object);
                        }
                    }

                });
    }

    /**
     * Only success reaches the caller; on failure or network error the details are just logged
     * under the tag MemberPresenter and result is never called, so a caller gets no callback at
     * all for those outcomes.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.BASE)
    public void getNotificationData(String token,String guideScene, final DataResult<List<EaCustomMessageBean>> result) {
        PostRequest builder = RequestParamsUtil.getGuideConfig(token,guideScene);
        api.getNotificationData(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new BaseObserver<List<EaCustomMessageBean>>() {
                    @Override
                    public void onSuccess(@Nullable List<EaCustomMessageBean> data) {
                        if (result != null) {
                            // data may be null, and an empty list is passed through as it is.
                            result.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull String errCode, @NonNull String errMsg) {
                        LogUtils.d("MemberPresenter", "getNotificationData == onFailure " + errCode + "  " + errMsg);

                    }

                    @Override
                    public void onNetError(int code,@NonNull  String errMsg) {
                        LogUtils.d("MemberPresenter", "getNotificationData == onNetError " + code + "  " + errMsg);

                    }
                });
    }

    /**
     * Builds params from the token, guide id, scene and user action, in that order, and relays
     * OauthObserver outcomes exactly as bindPhone does.
     */
    @Override
    public void reportNotificationGuide(String token, String guideId,String guideScene,String userAction, DataResult<Object> result) {
        PostRequest builder = RequestParamsUtil.reportGuideConfig(token,guideId, guideScene, userAction);
        api.reportNotificationGuide(builder.params).compose(ThreadScheduler.compose())
                .subscribe(new OauthObserver<Object>() {
                    @Override
                    public void onServerFailure(@NotNull String errCode, @NotNull String errMsg) {
                        if (result != null) {
                            result.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetError(int code, @NotNull String errMsg) {
                        if (result != null) {
                            result.onNetError(code, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object object) {
                        if (result != null) {
                            result.onSuccess(object);
                        }
                    }
                });
    }
}
