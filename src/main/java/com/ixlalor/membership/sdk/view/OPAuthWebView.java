/*
 * A WebView subclass that sets cookie, storage and access settings, tags the user agent with a
 * day/night flag and an optional prerelease marker, and installs its own chrome and view clients,
 * which pass progress, title and offline-error events to an optional onPageCallback. The shouldUrl
 * and firstLoadUrl fields record navigation and are attached to every web error report. A page's
 * file input is answered by storing its ValueCallback in mFilePathCallback and starting a system
 * picker; the host Activity must deliver the picked result to that callback. On Android 13 and
 * later, a back callback is registered while the page has history and removed when it has none.
 */
package com.ixlalor.membership.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;
import com.ixlalor.membership.sdk.obus.OBusReportUtil;
import com.ixlalor.membership.sdk.permission.PermissionHelper;
import com.ixlalor.membership.sdk.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;

public class OPAuthWebView extends WebView {

    /**
     * Request code for the picker activity; the host's onActivityResult sees this value.
     */
    public static final int START_FILE_CHOOSE = 1000;
    public static final int PERMISSION_STORAGE_REQUEST = 2000;

    /**
     * Holds the callback of the upload now pending; every failure path here completes it with null
     * so the page's input is not left waiting.
     */
    public ValueCallback<Uri[]> mFilePathCallback = null;
    public PermissionHelper mPermissionHelper = null;

    private onPageCallback mCallback;
    /**
     * Updated by loadUrl and by both navigation overloads, so it holds the most recent URL seen.
     */
    private String shouldUrl = "";
    /**
     * Set only by loadUrl, so it holds the latest URL loaded that way, including the home URL
     * loaded by webViewReload.
     */
    private String firstLoadUrl = "";

    public OPAuthWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OPAuthWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OPAuthWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OPAuthWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public OPAuthWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    /**
     * Held as Object and created lazily so one instance is reused; unregistering only matches the
     * same instance that was registered.
     */
    private Object callback;

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private OnBackInvokedCallback getOnBackInvokedCallback(Activity activity) {
        // Created once, bound to the first Activity passed; later calls with another Activity
        // still return this instance.
        if (callback == null) {
            callback = new MyOnBackInvokedCallback(activity);
        }
        return ((MyOnBackInvokedCallback)callback);
    }

    private void init(Context context) {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);

        // Transparent background lets the host layout show before page content paints.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        getSettings().setDomStorageEnabled(true);
        // Fixed at 100 so system font scaling does not resize page text.
        getSettings().setTextZoom(100);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // File and content URL access, and password and form saving, are all turned off.
        getSettings().setAllowFileAccess(false);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        getSettings().setAllowContentAccess(false);
        String oldAgent = getSettings().getUserAgentString();
        // If getBlackMode returns 1, " DayNight/1" is appended; any other value gives "
        // DayNight/0", and " opsenv/prerelease" follows on prerelease builds.
        String newAgent = oldAgent + " DayNight/" + ((DeviceUtils.getBlackMode(getContext()) == 1) ? "1" : "0") ;
        if (OPMemberConfigProxy.isPreRelease()) {
            newAgent += " opsenv/prerelease";
        }
        getSettings().setUserAgentString(newAgent);


        // Both clients are inner classes, so they read and write this view's URLs and callback.
        setWebChromeClient(new OPAuthWebViewChromeClient());
        setWebViewClient(new OPAuthWebViewClient(context));
    }

    private void pickFileForUpload(String[] acceptTypes){

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            boolean imagesTypeContain = false;
            boolean videoTypeContain = false;

            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i].startsWith("image")) {
                    imagesTypeContain = true;
                } else if (acceptTypes[i].startsWith("video")){
                    videoTypeContain = true;
                }
            }

            if (imagesTypeContain && !videoTypeContain) {
                intent.setType("image/*");
            } else if (!imagesTypeContain && videoTypeContain){
                intent.setType("video/*");
            } else {
                intent.setType("*/*");
            }

            // The full list is passed as EXTRA_MIME_TYPES only when its first entry is non-empty,
            // so [""] leaves just the broad type.
            if (acceptTypes.length>0 && !TextUtils.isEmpty(acceptTypes[0]))
                intent.putExtra(Intent.EXTRA_MIME_TYPES,acceptTypes);


            // The context must be an Activity; otherwise the cast throws and the catch below
            // answers the page with null.
            Intent chooser = Intent.createChooser(intent, "");

            ((Activity) getContext()).startActivityForResult(chooser, START_FILE_CHOOSE);
        } catch (Exception e) {
            // Any failure to start the picker completes the pending upload with null and reports
            // the exception message.
            e.printStackTrace();
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                OBusReportUtil.INSTANCE.reportPickImageFailed(this.getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    public void setCallback(onPageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The flag is inverted: false registers the back callback, which intercepts back and forwards
     * it to the Activity; true unregisters it so the system handles back directly.
     */
    public void enableViewBackAnim(boolean enable, Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OnBackInvokedCallback onBackInvokedCallback = getOnBackInvokedCallback(activity);
            if (!enable) {
                activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
            } else {
                activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
            }
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // Both URL fields are reset on every call, so each error report refers to this load.
        super.loadUrl(url);
        firstLoadUrl = url;
        shouldUrl = url;
        // 上报非https
        OBusReportUtil.INSTANCE.reportNonHttps(url);
    }

    /**
     * Returns true when the view consumed the back press by stepping back in history. Once no
     * history remains, the callback is unregistered so the next back goes to the system.
     */
    public boolean onBackPressed(Activity activity) {
        if (canGoBack()) {
            goBack();
            if(!canGoBack()) {
                enableViewBackAnim(true, activity);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detaches from the parent, then removes children, then destroys; each detach step is guarded
     * so a failure there, such as having no parent, still reaches destroy().
     */
    public void onDestroy() {
        try{
            ViewGroup dislocationViewGroup = (ViewGroup) getParent(); //返回view实例的父组件
            dislocationViewGroup.removeView(this); //把此view实例岔出父组件
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // 移除所有子视图
            removeAllViews();
        }catch (Exception e){
            e.printStackTrace();
        }

        destroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // pauseTimers affects every WebView in the process, not only this one; onResume restarts
        // them.
        pauseTimers();
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    /**
     * Static accessors give FileChooserPermission and the inner clients one way to reach this
     * view's private state.
     */
    public static void launchFileChooser(OPAuthWebView view, String[] acceptTypes) {
        view.pickFileForUpload(acceptTypes);
    }

    public static String getShouldUrl(OPAuthWebView webView) {
        return webView.shouldUrl;
    }

    public static void setShouldUrl(OPAuthWebView webView, String shouldUrl) {
        webView.shouldUrl = shouldUrl;
    }

    public static String getFirstLoadUrl(OPAuthWebView webView) {
        return webView.firstLoadUrl;
    }

    public static onPageCallback getPageCallback(OPAuthWebView webView) {
        return webView.mCallback;
    }

    public class OPAuthWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onPageCallback callback = getPageCallback(OPAuthWebView.this);
            if(callback!=null){
                callback.onProgressChange(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            onPageCallback callback = getPageCallback(OPAuthWebView.this);
            if(callback!=null){
                callback.showTitle(title);
            }

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
            // Returning false tells WebView the request was not handled; returning true commits to
            // a later onReceiveValue call.
            if(fileChooserParams==null){
                return false;
            }
            mFilePathCallback = uploadFile;
            launchFileChooser(OPAuthWebView.this, fileChooserParams.getAcceptTypes());
            return true;
        }
    }

    public class OPAuthWebViewClient extends WebViewClient {
        private Activity activity;

        public OPAuthWebViewClient(Context context) {
            // The context must be an Activity, so constructing this view from another context type
            // fails in init.
            this.activity = (Activity) context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null URL is left for WebView to handle.
            if (request.getUrl() == null) {
                return false;
            }
            OBusReportUtil.INSTANCE.reportNonHttps(request.getUrl().toString());
            String url = request.getUrl().toString();
            // Recorded before the scheme check, so external links are recorded too.
            shouldUrl = url;

            // Covers both http and https; returning false lets WebView load the page itself.
            if (request.getUrl().getScheme().startsWith("http")) {
                return false;
            }

            // 非http链接交给外部应用处理
            try {
                // Non-web schemes, including intent: URIs, are parsed into an Intent and sent out
                // to other apps.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector makes the system resolve the target from
                    // BROWSABLE activities. Stripping grant flags stops the link from carrying URI
                    // permissions.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // Parse errors or a missing handler are reported with code "-99", and false lets
                // WebView try the URL itself.
                String error = TextUtils.isEmpty(e.getMessage()) ? "error is null" : e.getMessage();
                OBusReportUtil.INSTANCE.reportWebError(
                        "-99",
                        error,
                        request.getUrl().toString(),
                        firstLoadUrl,
                        shouldUrl
                );
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 上报非https
            OBusReportUtil.INSTANCE.reportNonHttps(url);
            // Both overloads update shouldUrl.
            shouldUrl = url;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start or finish may change history, so back registration is refreshed; at
            // the first page nothing is intercepted.
            enableViewBackAnim(!canGoBack(), activity);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            enableViewBackAnim(!canGoBack(), activity);
            super.onPageFinished(view, url);
            onPageCallback callback = getPageCallback(OPAuthWebView.this);
            if(callback!=null){
                // Forces progress to 100 so a progress bar closes even if the last progress event
                // was lower.
                callback.onProgressChange(100);
            }
        }

        /**
         * 旧版错误回调，不做处理。
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The error view is shown only when the device is offline; every error is still
            // reported with both tracked URLs.
            if (!NetWorkUtils.isNetworkConnected(OPMemberConfigProxy.context())) {
                onPageCallback callback = getPageCallback(OPAuthWebView.this);
                if (callback != null) {
                    callback.onShowError();
                }
            }
            super.onReceivedError(view, request, error);
            OBusReportUtil.INSTANCE.reportWebError(
                    String.valueOf(error.getErrorCode()),
                    error.getDescription().toString(),
                    request.getUrl().toString(),
                    firstLoadUrl,
                    shouldUrl
            );
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reports the page URL and primary SSL error code, then defers to the default handler,
            // which cancels the load.
            OBusReportUtil.INSTANCE.reportSslError(
                    getUrl(),
                    error.getPrimaryError(),
                    firstLoadUrl
            );
            super.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static class MyOnBackInvokedCallback implements OnBackInvokedCallback {
        private final Activity activity;

        public MyOnBackInvokedCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackInvoked() {
            // Forwards the gesture to the Activity's own back handling.
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Implemented by the host to receive progress, title and offline-error events; every call here
     * is guarded for a null callback.
     */
    public interface onPageCallback {
        void onProgressChange(int progress);
        void showTitle(String title);
        void onShowError();
    }

    @JavascriptInterface
    public void webViewReload() {
        // JavaScript bridge calls arrive off the UI thread, so the work is posted to it. With
        // history the view goes back; otherwise it loads the home URL through loadUrl, which
        // resets both tracked URLs.
        post(() -> {
            if (canGoBack()) {
                goBack();
            } else {
                loadUrl(OPMemberConfigProxy.homeUrl());
            }
        });
    }
}
