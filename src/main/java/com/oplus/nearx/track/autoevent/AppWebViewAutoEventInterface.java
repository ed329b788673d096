/*
 * A JavaScript bridge for WebView pages that forwards H5 tracking events, visual-property checks
 * and page messages to the internal auto-track API. Every bridge method catches exceptions and
 * logs them, so a failure yields a default result (nothing, false or null) instead of reaching the
 * page. The WebView is kept weakly and is present only when one was passed in.
 */
package com.oplus.nearx.track.autoevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.oplus.nearx.track.autoevent.internal.api.InternalAutoTrackAPI;
import com.oplus.nearx.track.autoevent.visual.property.VisualPropertiesManager;
import com.oplus.nearx.track.internal.webview.AppWebViewInterface;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AppWebViewAutoEventInterface extends AppWebViewInterface {
    private static final String TAG="AppWebViewAutoEventInterface";
    private JSONObject properties;
    private boolean enableVerify;
    private Context mContext;
    /**
     * A weak reference keeps the bridge from holding the view alive. It stays null when no view
     * was given.
     */
    private WeakReference<View> mWebView;

    public AppWebViewAutoEventInterface(Context context, JSONObject properties,
                                        boolean enableVerify) {
        // Without a view, js_call_app drops every message.
        this(context, properties, enableVerify, null);
    }

    public AppWebViewAutoEventInterface(Context context, JSONObject properties,
                                        boolean enableVerify, View webView) {
        super(InternalAutoTrackAPI.getAppId(), properties, webView);
        mContext = context;
        this.properties = properties;
        this.enableVerify=enableVerify;
        if (webView!=null){
            mWebView = new WeakReference<>(webView);
        }
    }


    @Override
    @JavascriptInterface
    public void track(String event) {
        try {
            // enableVerify is forwarded so the internal API applies the same verification flag set
            // at construction.
            InternalAutoTrackAPI.getInstance().trackEventFromH5(event,enableVerify);
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public boolean visual_verify(String visualPropertiesConfig) {
        // With verification off, every config is accepted without being inspected.
        if (!enableVerify) {
            return true;
        }

        try {

            // With verification on, only a non-null, non-empty string is accepted.
            return !TextUtils.isEmpty(visualPropertiesConfig);
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);

            return false;
        }
    }

    @JavascriptInterface
    public void js_call_app(String message) {
        try {
            // The internal API receives the weak reference itself, not the view, and nothing is
            // sent when no view was given.
            if (mWebView!=null){
                InternalAutoTrackAPI.getInstance().handleJsMessage(mWebView,message);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }
    }


    @JavascriptInterface
    public String get_app_visual_config() {
        try {
            // When visualized properties are disabled, this returns null before any listeners are
            // registered.
            if (!InternalAutoTrackAPI.getInstance().isVisualizedPropertiesEnabled()) {
                return null;
            }
            VisualPropertiesManager.getInstance().getVisualPropertiesH5Helper().registerListeners();
            String visualPropertiesCache = VisualPropertiesManager.getInstance().getVisualPropertiesCache().getVisualCache();

            if (!TextUtils.isEmpty(visualPropertiesCache)) {
                // getBytes uses the platform default charset. Flag 0 is Base64.DEFAULT, whose
                // output contains line breaks.
                byte[] configBytes = visualPropertiesCache.getBytes();
                return Base64.encodeToString(configBytes, 0);
            }
        } catch (Exception e) {
            AutoTrackLog.printStackTrace(e);
        }

        // Also reached when the cache is empty, so callers cannot tell an empty cache from an
        // error.
        return null;
    }
}
