/*
 * Builds the PostRequest objects for member account calls. Each public request method starts from
 * publicAlitaClient's fixed parameters and UTC timestamp. It then fills a Gson JsonObject from
 * publicAccountClient with device and app details plus its own fields, and stores that object's
 * JSON text as the biz_content parameter. Region-dependent values come from the RomUtils phone
 * region, which is mapped to a store view code and to a region parameter. Exceptions thrown inside
 * each try block are caught and printed, and the request is still built from whatever the JSON
 * object held at that point.
 */
package com.ixlalor.membership.sdk.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.data.GuideReport;
import com.ixlalor.membership.sdk.data.bean.PostRequest;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.LogUtils;
import com.ixlalor.membership.sdk.utils.RomUtils;
import com.ixlalor.membership.sdk.utils.SPUtils;
import com.ixlalor.membership.sdk.utils.SplitUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RequestParamsUtil {

    private static final String REGION_NA = "na";
    private static final String REGION_EU = "eu";
    private static final String REGION_IN = "in";
    private static final String STORE_VIEW_CODE_IN = "in";
    private static final String STORE_VIEW_CODE_US = "us";
    private static final String STORE_VIEW_CODE_UK = "uk";
    /**
     * These are the raw region values that the converters match. Any other value, including null,
     * falls through to the "in" mapping.
     */
    public static final String NA = "US";
    public static final String EU = "EUEX";
    public static final String PASSWORD_RSA_PUBLIC_KEY = "MIGfMA0GCSiHTNr2IKDTOHIUW3QGBTKOtYUDiOKeG+xKBJSkDr2+Rvb62jTaa3pHGSDm2WrTK1GyNAcluMueTQUnI8QsYg71VaThT2Vq/6iuoRcwOCWii9lyrGWN2CUKT4tOEdy21weBe4q0bs9zmxdp+KV+jQQ31umimI1GDuKJTChQ2MZf2XlvW1pS2a/dmK8gkDl2q9yp9S1CsPDANYNA";
    public static boolean IS_PRIVACY_AGREED = false;

    /**
     * Maps the phone region to "eu", "na" or "in". The region is read on every call and not
     * cached.
     */
    private static String getRegionParams(){
        return convertRegionToRegionParam(RomUtils.getOnePlusPhoneRegion());
    }

    private static String getStoreViewCode(){
        return convertRegionToStoreViewCode(RomUtils.getOnePlusPhoneRegion());
    }

    /**
     * Worked cases: "EUEX" gives "uk" and "US" gives "us". Anything else, such as null or an
     * unknown code, gives "in", because EU.equals and NA.equals return false for it.
     */
    private static String convertRegionToStoreViewCode(String region){
        if(EU.equals(region)){
            return STORE_VIEW_CODE_UK;
        }else if(NA.equals(region)){
            return STORE_VIEW_CODE_US;
        }else {
            return STORE_VIEW_CODE_IN;
        }
    }

    /**
     * "uk" maps to "eu" and "us" maps to "na"; "in" and every other string map to "in".
     */
    private static String convertStoreViewCodeToRegion(String storeViewCode){
        switch (storeViewCode){
            case "uk":
                return REGION_EU;
            case "us":
                return REGION_NA;
            case "in":
            default:
                return REGION_IN;
        }
    }

    /**
     * Takes the raw phone region, as getRegionParams passes it: "EUEX" gives "eu", "US" gives
     * "na", and anything else gives "in".
     */
    private static String convertRegionToRegionParam(String storeViewCode){
        if(EU.equals(storeViewCode)){
            return REGION_EU;
        }else if(NA.equals(storeViewCode)){
            return REGION_NA;
        }else {
            return REGION_IN;
        }
    }

    /**
     * Every request starts with the same five form parameters. The timestamp is taken at this
     * call, so it marks when the request was built. A later addParams call with the same key would
     * overwrite any of these values.
     */
    private static PostRequest.Builder publicAlitaClient(){
        PostRequest.Builder builder = new PostRequest.Builder();
        builder.addParams("format", "json");
        builder.addParams("charset", "UTF-8");
        builder.addParams("sign_type", "RSA2");
        builder.addParams("version", "1.0");
        builder.addParams("timestamp", getFormattedTimestamp());
        return builder;
    }

    /**
     * Formats the current time as year-month-day hour:minute:second in UTC, whatever the device's
     * time zone. A new SimpleDateFormat is made on each call, so no formatter instance is shared
     * between threads.
     */
    private static String getFormattedTimestamp() {
        DateFormat dateFormat;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    /**
     * Builds the common JSON body of device, app and locale fields. storeViewCode is derived from
     * the phone region while sysRegion sends the raw region, so region "US" gives storeViewCode
     * "us" and sysRegion "US". channelPackage is read from shared preferences under
     * "start_member_ship_channel" and falls back to the host package name. Any exception from
     * these lookups reaches the caller.
     */
    public static JsonObject publicAccountClient(){
        JsonObject object =  new JsonObject();
        object.addProperty("client", "3");
        object.addProperty("deviceType", "3");
        object.addProperty("storeViewCode", getStoreViewCode());
        object.addProperty("deviceName", DeviceUtils.getPhoneName());
        object.addProperty("app", OPMemberConfigProxy.appCode());
        object.addProperty("deviceId", DeviceUtils.getDeviceId(OPMemberConfigProxy.context()));
        object.addProperty("lang", DeviceUtils.getLanguage());
        object.addProperty("version", DeviceUtils.getAppVersion(OPMemberConfigProxy.context().getPackageName()));
        object.addProperty("versionCode", DeviceUtils.getAppVersionCode(OPMemberConfigProxy.context().getPackageName()));
        object.addProperty("packageName", OPMemberConfigProxy.context().getPackageName());
        object.addProperty("model", DeviceUtils.getPhoneModel());
        object.addProperty("theme", DeviceUtils.getBlackMode(OPMemberConfigProxy.context()));
        object.addProperty("channelPackage", SPUtils.getString(OPMemberConfigProxy.context(),
                "start_member_ship_channel", OPMemberConfigProxy.context().getPackageName()));
        object.addProperty("sysRegion", RomUtils.getOnePlusPhoneRegion());
        object.addProperty("androidVersion", DeviceUtils.getAndroidVersion());

        return object;
    }

    /**
     * Sends the token together with the device identity. deviceNo is the signed serial number on a
     * pad and the signed IMEI otherwise, and the same value is repeated under "sn" or "imei".
     */
    public static PostRequest getMemberInfo(String token) {
        PostRequest.Builder builder = publicAlitaClient();
        JsonObject bizContent = new JsonObject();
        // Both identifiers are fetched before publicAccountClient runs. If either lookup throws,
        // bizContent stays the empty object and biz_content is sent as "{}".
        try {
            String sn = DeviceUtils.getSignedSerialNumber();
            String imei = DeviceUtils.getSignedImei(OPMemberConfigProxy.context());
            bizContent = publicAccountClient();
            bizContent.addProperty("token", token);
            bizContent.addProperty("deviceNo", SplitUtils.INSTANCE.isPad() ? sn : imei);
            bizContent.addProperty("guid", DeviceUtils.getDeviceGUID());
            bizContent.addProperty("duid", DeviceUtils.getDeviceDUID());
            // This region is the mapped "eu", "na" or "in" value, sent alongside the raw sysRegion
            // from publicAccountClient.
            bizContent.addProperty("region", getRegionParams());
            if (SplitUtils.INSTANCE.isPad()) {
                bizContent.addProperty("sn", sn);
            } else {
                bizContent.addProperty("imei", imei);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("biz_content", bizContent.toString());
        return builder.build();
    }

    /**
     * Sends the push token with the stored user id, which falls back to an empty string when
     * "user_id" is absent. Unlike getMemberInfo, it adds no deviceNo, guid, duid or region.
     */
    public static PostRequest updateFCMToken(String token, String fcmToken){
        PostRequest.Builder builder = publicAlitaClient();
        JsonObject bizContent = new JsonObject();
        try {
            bizContent = publicAccountClient();

            bizContent.addProperty("fcmToken", fcmToken);
            bizContent.addProperty("userId", SPUtils.getString(OPMemberConfigProxy.context(), "user_id", ""));

            bizContent.addProperty("token", token);

            // Only the identifier for the current device kind is fetched here.
            if (SplitUtils.INSTANCE.isPad()) {
                bizContent.addProperty("sn", DeviceUtils.getSignedSerialNumber());
            } else {
                bizContent.addProperty("imei", DeviceUtils.getSignedImei(OPMemberConfigProxy.context()));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("biz_content", bizContent.toString());
        return builder.build();
    }

    /**
     * Builds the same identity body as getMemberInfo, then adds the caller's bindSource and fixed
     * bindChannel, bindMode and autoBindScene values.
     */
    public static PostRequest getBindResult(String token, String bindSource) {
        PostRequest.Builder builder = publicAlitaClient();
        JsonObject bizContent = new JsonObject();
        // As in getMemberInfo, a failure while fetching sn or imei leaves bizContent empty and
        // skips every bind field.
        try{
            String sn = DeviceUtils.getSignedSerialNumber();
            String imei = DeviceUtils.getSignedImei(OPMemberConfigProxy.context());
            bizContent = publicAccountClient();
            bizContent.addProperty("token", token);
            bizContent.addProperty("deviceNo", SplitUtils.INSTANCE.isPad() ? sn : imei);
            bizContent.addProperty("guid", DeviceUtils.getDeviceGUID());
            bizContent.addProperty("duid", DeviceUtils.getDeviceDUID());
            bizContent.addProperty("region", getRegionParams());
            bizContent.addProperty("bindSource", bindSource);
            bizContent.addProperty("bindChannel", "RCC APP-Native");
            bizContent.addProperty("bindMode", "AutoLink");
            bizContent.addProperty("autoBindScene", "LinkAfterLogin");

            if (SplitUtils.INSTANCE.isPad()) {
                bizContent.addProperty("sn", sn);
            } else {
                bizContent.addProperty("imei", imei);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("biz_content", bizContent.toString());
        return builder.build();
    }

    /**
     * Puts only the token and the common fields inside biz_content; region, guideSceneList and
     * lang go as separate form parameters beside it.
     */
    public static PostRequest getGuideConfig(String token, String guideScene) {
        PostRequest.Builder builder = publicAlitaClient();
        List<String> guideScenes = new ArrayList<>();
        guideScenes.add(guideScene);
        JsonObject bizContent = new JsonObject();
        try{
            bizContent = publicAccountClient();
            bizContent.addProperty("token", token);
            // These parameters are added after publicAccountClient, so an exception there skips
            // them too. The request then carries only the fixed parameters and an empty
            // biz_content.
            builder.addParams("region", getRegionParams());
            // A null or empty scene is sent as an empty string, since TextUtils.isEmpty treats
            // null as empty.
            builder.addParams("guideSceneList", TextUtils.isEmpty(guideScene)? "" : guideScene);
            builder.addParams("lang", DeviceUtils.getLanguage());
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("biz_content", bizContent.toString());
        LogUtils.d("MemberActivity", "getGuideConfigs = " + bizContent.toString());
        return builder.build();
    }

    /**
     * Reports a user action on a guide. The guide fields are added outside the try block, so they
     * are sent even when building biz_content fails. A null or empty guideId, guideScene or
     * userAction becomes an empty string, guideType is always ALERT and guideChannel is always
     * APP.
     */
    public static PostRequest reportGuideConfig(String token, String guideId, String guideScene, String userAction) {
        PostRequest.Builder builder = publicAlitaClient();
        JsonObject bizContent = new JsonObject();
        try{
            bizContent = publicAccountClient();
            bizContent.addProperty("token", token);
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("guideId", TextUtils.isEmpty(guideId) ? "" : guideId);
        builder.addParams("guideScene", TextUtils.isEmpty(guideScene) ? "" : guideScene);
        builder.addParams("guideType", GuideReport.GUIDE_TYPE_ALERT);
        builder.addParams("guideChannel", GuideReport.GUIDE_CHANNEL_APP);
        builder.addParams("userAction", TextUtils.isEmpty(userAction) ? "" : userAction);
        // This is the mapped "eu", "na" or "in" value. Because the call sits outside the try
        // block, an exception from it reaches the caller.
        builder.addParams("region", getRegionParams());
        builder.addParams("biz_content", bizContent.toString());
        return builder.build();
    }

    /**
     * Builds the body for binding a device after login. isPad and the context are read before the
     * try block, so exceptions there reach the caller. Inside the block only the identifier for
     * the device kind is fetched, whereas getBindResult fetches both.
     */
    public static PostRequest bindPhoneParams(String token, String bindSource) {
        boolean isPad = SplitUtils.INSTANCE.isPad();
        Context context = OPMemberConfigProxy.context();
        PostRequest.Builder builder = publicAlitaClient();
        JsonObject bizContent = new JsonObject();
        try {
            String sn;
            String imei;
            bizContent = publicAccountClient();
            // On a pad, the signed serial number fills both deviceNo and sn; otherwise the signed
            // IMEI fills deviceNo and imei.
            if (isPad){
                sn = DeviceUtils.getSignedSerialNumber();
                bizContent.addProperty("deviceNo", sn);
                bizContent.addProperty("sn", sn);
            } else {
                imei = DeviceUtils.getSignedImei(context);
                bizContent.addProperty("deviceNo", imei);
                bizContent.addProperty("imei", imei);
            }
            bizContent.addProperty("token", token);
            bizContent.addProperty("guid", DeviceUtils.getDeviceGUID());
            bizContent.addProperty("duid", DeviceUtils.getDeviceDUID());
            bizContent.addProperty("region", getRegionParams());
            bizContent.addProperty("bindSource", bindSource);
            bizContent.addProperty("bindChannel", "RCCAPPNative");
            bizContent.addProperty("bindMode", "AutoLink");
            bizContent.addProperty("autoBindScene", "LinkAfterLogin");
            // Reads the same preference that publicAccountClient reads. addProperty on the
            // existing "channelPackage" key replaces the value set there.
            String channelPackage = SPUtils.getString(context, "start_member_ship_channel", OPMemberConfigProxy.context().getPackageName());
            // Settings is reported under a different channel package name
            bizContent.addProperty("channelPackage", "com.android.settings".equals(channelPackage)?"com.ixlalor.app.setting":channelPackage);
        } catch (Exception e){
            e.printStackTrace();
        }
        builder.addParams("biz_content", bizContent.toString());
        return builder.build();
    }



}
