/*
 * Groups the View, Presenter and Model interfaces of the member screen. The View supplies the
 * account token, package source and context, and receives notification data and script calls. The
 * Presenter declares cookie, notification, token, member info and device binding operations and
 * exposes the two JS objects. The Model's nested callback lists what its implementer must offer:
 * login, phone binding, logout, bar styling, dialogs and sharing.
 */
package com.ixlalor.membership.sdk.ui.member;

import android.content.Context;

import com.ixlalor.membership.sdk.base.IBaseModel;
import com.ixlalor.membership.sdk.base.IBasePresenter;
import com.ixlalor.membership.sdk.base.IBaseView;
import com.ixlalor.membership.sdk.base.bridge.ScriptRequestBody;
import com.ixlalor.membership.sdk.base.bridge.ScriptResponseBody;
import com.ixlalor.membership.sdk.data.bean.EaCustomMessageBean;
import com.ixlalor.membership.sdk.listener.OnBusinessCallback;
import com.ixlalor.membership.sdk.ui.member.bridge.MemberBridge;
import com.ixlalor.membership.sdk.ui.member.bridge.OnePlusAnalyticsWebJs;

import io.reactivex.Completable;

import java.util.List;

public interface MemberContract {

    /**
     * Extends OnBusinessCallback, so any View implementation also provides the bar and dialog
     * methods redeclared in MemberBridgeCallBack.
     */
    interface View extends IBaseView, OnBusinessCallback {
        void notificationData(List<EaCustomMessageBean> data);

        void callBackScript(ScriptResponseBody scriptResponseBody);

        void callScript(ScriptRequestBody scriptRequestBody);

        String getAccountToken();

        String getPackageFrom();

        Context getContext();

        /**
         * Passes a permission name with two flags, whether a rationale should be shown and whether
         * it is allowed, and leaves the handling to the view.
         */
        void requestPermission(String permission, boolean shouldShowRequestPermissionRationale, boolean allowed);
    }

    interface Presenter extends IBasePresenter {
        void reportNotificationGuide(String guideId, String guideScene, String userAction);

        /**
         * Declared as a Completable so callers can chain on or subscribe to its completion;
         * syncCookie takes the same token and returns nothing.
         */
        Completable setCookieAsync(String accountToken);

        void syncCookie(String accountToken);

        void getNotificationData(String guideScene);

        void updateFCMToken(String accountToken);

        void getMemberInfo(String url, String token);

        void getDeviceBindResult(String accountToken, String bindSource);

        MemberBridge getJsBridge();

        OnePlusAnalyticsWebJs getAnalyticsWebJs();
    }

    interface Model extends IBaseModel {
        /**
         * callBackScript and getContext match the View's signatures, so one class can implement
         * both interfaces with a single method for each.
         */
        interface MemberBridgeCallBack extends OnBusinessCallback {
            void startLoginActivity(String deepLink, String source);

            void bindPhone(String bindSource);

            void unBindPhone(String callback);

            void forceLogout();

            void showProgressBar(boolean showOrHide);

            boolean enableGetImei();

            void callBackScript(ScriptResponseBody scriptResponseBody);

            @Override
            void setStatusBarLightMode(boolean isLight, int statusBarColor);

            @Override
            void setNavigationBarLightMode(boolean isLight, int navigationBarColor);

            @Override
            void setToolBarLightMode(boolean isLight, int toolbarColor);

            @Override
            void setWebViewForceDark(boolean isForceDark);

            @Override
            void showDialog();

            void shareImage(String imgData);

            void shareLink(String link);

            Context getContext();
        }
    }

}
