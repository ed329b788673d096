/*
 * Connects a web page's JavaScript to the tracking SDK; methods marked @JavascriptInterface can be
 * called from a WebView page. call_app fills the properties object with device identifiers, brand,
 * model, OS and app version, platform type and login state, and returns it as a JSON string. track
 * gives an event string to TrackEventUtils for parsing and sends each parsed group, ID and payload
 * to the TrackApi instance for the stored app ID. The WebView is held only through a weak
 * reference.
 */
package com.oplus.nearx.track.internal.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.common.content.ApkBuildInfo;
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil;
import com.oplus.nearx.track.internal.utils.TrackEventUtils;
import com.oplus.nearx.track.internal.utils.TrackExtKt;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

/**
 * H5页面与App交互
 *
 */
public class AppWebViewInterface {
    /**
     * 日志 TAG
     */
    private static final String TAG = "AppWebViewInterface";
    /**
     * Set at construction. It picks the TrackApi instance that receives every event from the page.
     */
    private long mAppId;
    /**
     * The caller's object is stored by reference, and call_app writes fields into it, so those
     * additions show up in the caller's object too.
     */
    private JSONObject properties;
    /*
     * Weak reference, so that the WebView is not leaked.
     */
    private WeakReference<View> mWebView;

    /**
     * H5页面与App交互
     *
     * @param appId      appID
     * @param properties properties
     * @param webView    webView
     */
    public AppWebViewInterface(long appId, JSONObject properties, View webView) {
        mAppId = appId;
        this.properties = properties;
        // A null webView leaves mWebView null.
        if (webView != null) {
            mWebView = new WeakReference<>(webView);
        }
    }

    /**
     * H5交互
     *
     * @return json string
     */
    @JavascriptInterface
    public String call_app() {
        try {
            // Created on first use when the constructor got null. Later calls reuse and overwrite
            // the same object.
            if (properties == null) {
                properties = new JSONObject();
            }
            ApkBuildInfo apkBuildInfo = GlobalConfigHelper.apkBuildInfo;
            // imei is written only when build info is available.
            if (apkBuildInfo != null) {
                properties.put("imei", apkBuildInfo.getImei());
            }
            properties.put("ouid", PhoneMsgUtil.INSTANCE.getOuid());
            properties.put("duid", PhoneMsgUtil.INSTANCE.getDuid());
            properties.put("brand", PhoneMsgUtil.INSTANCE.getBrand());
            properties.put("model", PhoneMsgUtil.INSTANCE.getModel());
            properties.put("android_version", PhoneMsgUtil.INSTANCE.getAndroidVersion());
            properties.put("app_version_code", PhoneMsgUtil.INSTANCE.getAppVersionCode());
            // 说明是Android系统
            properties.put("type", "Android");
            String userId = TrackApi.getDefault().getUserId();
            // A non-empty user ID adds user_id and is_login true; otherwise only is_login false is
            // written.
            if (!TextUtils.isEmpty(userId)) {
                properties.put("user_id", userId);
                properties.put("is_login", true);
            } else {
                properties.put("is_login", false);
            }
            // On any exception the method logs a warning and returns null to the page instead of
            // JSON.
            return properties.toString();
        } catch (Exception e) {
            TrackExtKt.getLogger().warn(TAG, String.format("call_app has exception: %s", e.getMessage()), null);
        }
        return null;
    }

    /**
     * 交互js事件
     *
     * @param eventInfo info
     */
    @JavascriptInterface
    public void track(String eventInfo) {
        // The raw input is logged before it is checked for emptiness.
        TrackExtKt.getLogger().debug(TAG, "eventInfo = " + eventInfo, null);
        try {
            if (TextUtils.isEmpty(eventInfo)) {
                return;
            }
            // Parsing and the callback run inside this try, so errors from either end up in the
            // catch below.
            TrackEventUtils.INSTANCE.parseEvent(false, eventInfo, new Function3<String, String, JSONObject, Unit>() {
                @Override
                public Unit invoke(String eventGroup, String eventId, JSONObject eventInfoObject) {
                    TrackExtKt.getLogger().debug(TAG, String.format("Track event from H5: appId = [%d], event_group = [%s], " +
                                    "event_id = [%s] ,eventInfoObj = [%s]", mAppId, eventGroup, eventId,
                            eventInfoObject.toString()), null);
                    // Each parsed event goes to the TrackApi instance for this object's app ID.
                    TrackApi.getInstance(mAppId).track(eventGroup, eventId, eventInfoObject);
                    // Java must return something for the Kotlin Unit type; null is returned and
                    // ignored.
                    return null;
                }
            });
        } catch (Exception e) {
            // Errors are logged at debug level and never reach the page.
            TrackExtKt.getLogger().debug(TAG, "AppWebViewInterface track event exception:%s", e);
        }
    }
}
