/*
 * Builds the form parameters that the membership endpoints expect. Each request starts from
 * publicAlitaClient, which adds the fixed envelope fields and a UTC timestamp. The
 * request-specific method then takes the JsonObject from publicAccountClient (device, app and
 * store-region details), adds its own fields, and stores the JSON as a string under biz_content.
 * If gathering device data throws, the exception is logged and whatever body exists at that point,
 * possibly an empty object, is still sent. Whether the privacy agreement is accepted decides if
 * deviceId and, for some requests, the account token are included.
 */
package com.ixlalor.membership.data.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.Constants;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.data.storge.pref.AppSharePrefHelper;
import com.ixlalor.membership.data.storge.pref.PrefUtils;
import com.ixlalor.membership.message.MessageHelper;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.PrivacyAgreementUtil;
import com.ixlalor.membership.sdk.utils.RomUtils;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.utils.LogUtils;
import com.ixlalor.membership.utils.SplitUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AppNetworkUtils {
    public static final String PASSWORD_RSA_PUBLIC_KEY = "MIGfMA0GCSiHTNr2IKDTOHIUW3QGBTKOtYUDiOKeG+xKBJSkDr2+Rvb62jTaa3pHGSDm2WrTK1GyNAcluMueTQUnI8QsYg71VaThT2Vq/6iuoRcwOCWii9lyrGWN2CUKT4tOEdy21weBe4q0bs9zmxdp+KV+jQQ31umimI1GDuKJTChQ2MZf2XlvW1pS2a/dmK8gkDl2q9yp9S1CsPDANYNA";

    /**
     *pad需要发送codePadId
     */
    public static PostRequest bindingDeviceParams(boolean isNeedUserInfo) {
        // The envelope method is an empty string here. The device number is the signed serial
        // number on a pad and the signed IMEI otherwise, and that same signed value is sent again
        // under sn or imei. If a lookup before publicAccountClient throws, biz_content is the
        // empty object "{}".
        PostRequest.Builder builder = publicAlitaClient("");
        JsonObject body = new JsonObject();

        try {
            String signedImei;
            if (SplitUtils.isPad()) {
                signedImei = DeviceUtils.getSignedSerialNumber();
            } else {
                signedImei = DeviceUtils.getSignedImei(AppApplication.getContext());
            }
            // The object from publicAccountClient replaces the empty one above; it is not merged
            // with it.
            body = publicAccountClient();
            body.addProperty("deviceNo", signedImei);
            body.addProperty("guid", com.ixlalor.membership.utils.DeviceUtils.getGUID(AppApplication.getContext()));
            body.addProperty("duid", com.ixlalor.membership.utils.DeviceUtils.getDUID(AppApplication.getContext()));
            body.addProperty("token", AppSharePrefHelper.getInstance().getAccountToken());
            body.addProperty("region", getRegionParams());
            body.addProperty("bindChannel", "SetUp");
            body.addProperty("bindMode", "AutoLink");
            body.addProperty("autoBindScene", "LinkAfterLogin");
            if (isNeedUserInfo) {
                // A missing user_id is sent as an empty string rather than being left out.
                String userId = com.ixlalor.membership.sdk.utils.SPUtils.getString(AppApplication.getContext(), "user_id", "");
                body.addProperty("userId", userId);
                body.addProperty("fcmToken", MessageHelper.get().getFcmToken());
                // addProperty overwrites the channelPackage that publicAccountClient read from
                // preferences, so binding with user info always reports the setup-wizard package.
                body.addProperty("channelPackage", Constants.SETUP_WIZARD_PACKAGE_NAME);
            }
            if (SplitUtils.isPad()) {
                body.addProperty("sn", DeviceUtils.getSignedSerialNumber());
            } else {
                body.addProperty("imei", DeviceUtils.getSignedImei(AppApplication.getContext()));
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // The whole JSON body becomes one string value, because the form map holds only strings.
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }

    /**
     * type selects which switch the server returns. For example, type "boot" yields biz_content
     * with every publicAccountClient field plus "type":"boot".
     */
    public static PostRequest cloudSwitchParams(String type){
        PostRequest.Builder builder = publicAlitaClient("member.switch.detail");
        JsonObject body = new JsonObject();

        try {
            body = publicAccountClient();
            body.addProperty("type", type);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }

    /**
     * api要求的 timestamp
     */
    private static String getFormattedTimestamp() {
        // A new SimpleDateFormat is created per call, so no formatter instance is shared between
        // threads. UTC is forced so the value is the same whatever the device time zone.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * 对应接口文档里面“region”的值，用于绑定设备接口
     */
    private static String getRegionParams() {
        // Maps the ROM region to the binding region: "EUEX" gives "eu", "US" gives "na", and
        // anything else, including null, gives "in".
        String region = RomUtils.getOnePlusPhoneRegion();
        if ("EUEX".equals(region)) {
            return "eu";
        } else if ("US".equals(region)) {
            return "na";
        }
        return "in";
    }

    /**
     * 对应接口文档里面“storeViewCode”的值
     */
    private static String getStoreViewCode() {
        // Same region source, different codes: "EUEX" gives "uk", "US" gives "us", and any other
        // value, or null, gives "in".
        String region = RomUtils.getOnePlusPhoneRegion();
        if ("EUEX".equals(region)) {
            return "uk";
        } else if ("US".equals(region)) {
            return "us";
        }
        return "in";
    }

    public static PostRequest leadingPageParams() {
        // Sends only the shared account fields; no token or device number is added.
        PostRequest.Builder builder = publicAlitaClient("member.app.config.setupwizard");
        JsonElement body = new JsonObject();

        try {
            body = publicAccountClient();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }

    /**
     * The notification content; the account token is sent only after the privacy agreement.
     */
    public static PostRequest notificationContentParams() {
        return tokenAfterPrivacyParams("member.app.notification.content");
    }

    public static PostRequest getShelfCardInfoParams() {
        return tokenAfterPrivacyParams("member.app.launcher.info.get.v2");
    }

    /**
     * Shared by the notification-content and launcher-card requests. Before agreement, the body
     * carries neither deviceId (see publicAccountClient) nor token.
     */
    private static PostRequest tokenAfterPrivacyParams(String method) {
        PostRequest.Builder builder = publicAlitaClient(method);
        JsonObject body = new JsonObject();

        try {
            body = publicAccountClient();
            if (PrivacyAgreementUtil.INSTANCE.isPrivacyAgreed(AppApplication.getContext())) {
                body.addProperty("token", AppSharePrefHelper.getInstance().getAccountToken());
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }

    /**
     * pad需要发送codePadId
     */
    public static PostRequest notBindParams() {
        // The envelope method is empty. guid and duid come from the sdk DeviceUtils, unlike
        // bindingDeviceParams, which uses the app-level DeviceUtils with a context.
        PostRequest.Builder builder = publicAlitaClient("");
        JsonObject body = new JsonObject();

        try {
            body = publicAccountClient();
            body.addProperty("fcmToken", MessageHelper.get().getFcmToken());
            body.addProperty("region", getRegionParams());
            String userId = com.ixlalor.membership.sdk.utils.SPUtils.getString(AppApplication.getContext(), "user_id", "");
            body.addProperty("userId", userId);
            body.addProperty("token", AppSharePrefHelper.getInstance().getAccountToken());
            body.addProperty("guid", DeviceUtils.getDeviceGUID());
            body.addProperty("duid", DeviceUtils.getDeviceDUID());
            // Overwrites the preference-based channelPackage from publicAccountClient with the
            // setup-wizard package.
            body.addProperty("channelPackage", Constants.SETUP_WIZARD_PACKAGE_NAME);
            // On a pad the signed serial is sent under both imei and sn. On a phone, imei holds
            // DeviceUtils.getSerialNumber() and sn is omitted.
            if (SplitUtils.isPad()) {
                String codePadId = DeviceUtils.getSignedSerialNumber();
                body.addProperty("imei", codePadId);
                body.addProperty("sn", codePadId);
            } else {
                body.addProperty("imei", DeviceUtils.getSerialNumber());
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }

    /**
     * Returns a fresh JsonObject on every call, so each builder can add or overwrite fields
     * without affecting the others. deviceId appears only after the privacy agreement is accepted.
     * channelPackage defaults to the settings package when the start_member_ship_channel
     * preference is unset. Device lookups here are not guarded, so exceptions reach the caller;
     * each caller in this class wraps the call in try/catch.
     */
    public static JsonObject publicAccountClient() {
        JsonObject params = new JsonObject();
        params.addProperty("storeViewCode", getStoreViewCode());
        params.addProperty("client", CommonUtils.getClient());
        params.addProperty("deviceType", CommonUtils.getDeviceType());
        params.addProperty("deviceName", com.ixlalor.membership.utils.DeviceUtils.getPhoneName());
        params.addProperty("app", CommonUtils.getAppId());
        if (PrivacyAgreementUtil.INSTANCE.isPrivacyAgreed(AppApplication.getContext())) {
            params.addProperty("deviceId", DeviceUtils.getDeviceId(AppApplication.getContext()));
        }
        params.addProperty("lang", com.ixlalor.membership.utils.DeviceUtils.getLanguage());
        params.addProperty("version", com.ixlalor.membership.utils.DeviceUtils.getAppVersion());
        params.addProperty("versionCode", com.ixlalor.membership.utils.DeviceUtils.getAppVersionCode());
        params.addProperty("packageName", AppApplication.getContext().getPackageName());
        params.addProperty("model", com.ixlalor.membership.utils.DeviceUtils.getPhoneModel());
        params.addProperty("modelV1", com.ixlalor.membership.utils.DeviceUtils.getSignnedPhoneModel());
        params.addProperty("theme", com.ixlalor.membership.utils.DeviceUtils.getBlackMode(AppApplication.getContext()));
        params.addProperty("channelPackage", PrefUtils.getString(AppApplication.getContext(), "start_member_ship_channel", Constants.SETTINGS_PACKAGE_NAME));
        return params;
    }

    /**
     * Every request shares these envelope fields: sign_type RSA2, version 1.0, JSON format, UTF-8
     * charset and the current UTC timestamp. method names the server operation and is empty for
     * the binding, not-bind and token-update requests. biz_content is added later by each caller.
     */
    private static PostRequest.Builder publicAlitaClient(String method) {
        PostRequest.Builder builder = new PostRequest.Builder();
        builder.addParams("method", method);
        builder.addParams("format", "json");
        builder.addParams("charset", "UTF-8");
        builder.addParams("sign_type", "RSA2");
        builder.addParams("version", "1.0");
        builder.addParams("timestamp", getFormattedTimestamp());
        return builder;
    }

    /**
     * Sends the account token unconditionally, unlike tokenAfterPrivacyParams. A pad sends its
     * signed serial as both imei and sn; a phone sends its signed IMEI as imei.
     */
    public static PostRequest updateFCMToken() {
        PostRequest.Builder builder = publicAlitaClient("");
        JsonObject body = new JsonObject();

        try {
            body = publicAccountClient();
            body.addProperty("fcmToken", MessageHelper.get().getFcmToken());
            String userId = SPUtils.getString(AppApplication.getContext(), "user_id", "");
            body.addProperty("userId", userId);

            body.addProperty("token", AppSharePrefHelper.getInstance().getAccountToken());
            body.addProperty("guid", DeviceUtils.getDeviceGUID());
            body.addProperty("duid", DeviceUtils.getDeviceDUID());
            if (SplitUtils.isPad()) {
                String codePadId = DeviceUtils.getSignedSerialNumber();
                body.addProperty("imei", codePadId);
                body.addProperty("sn", codePadId);
            } else {
                body.addProperty("imei", DeviceUtils.getSignedImei(AppApplication.getContext()));
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        builder.addParams("biz_content", body.toString());
        return builder.build();
    }
}
