/*
 * A WebView subclass that configures itself at construction and forwards page events to an
 * optional onPageCallback. Every constructor runs init(), which applies the settings and installs
 * the two inner clients. Those clients read the outer fields mCallback and isClearHistory, so
 * setCallback and setClearHistory change their behaviour at any time. The host screen must call
 * onPause, onResume, onBackPressed and onDestroy itself, because the view has no lifecycle of its
 * own.
 */
package com.ixlalor.membership;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.ixlalor.membership.utils.DeviceUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;

public class OPAuthWebView extends WebView {

    /**
     * May stay null; every use checks it first, so page events are simply dropped until
     * setCallback is called.
     */
    private onPageCallback mCallback;
    /**
     * When true, every history update wipes the back stack, so canGoBack stays false and
     * onBackPressed returns false.
     */
    private boolean isClearHistory = false;

    public interface onPageCallback {
        void showTitle(String title);
        void onProgressChange(int newProgress);
        void onShowError();
    }

    public OPAuthWebView(Context context) {
        super(context);
        init();
    }

    public OPAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OPAuthWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi
    public OPAuthWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public OPAuthWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        // Transparent, so the parent layout shows through until the page paints.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Fixing text zoom at 100 keeps page text from scaling with the system font size setting.
        webSettings.setTextZoom(100);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);


        setWebChromeClient(new OPAuthWebViewChromeClient());
        setWebViewClient(new OPAuthWebViewClient());

        String userAgent = webSettings.getUserAgentString();
        // Appends a theme flag to the default agent, for example " DayNight/1" when the device
        // mode equals Constants.DARK_MODE and " DayNight/0" otherwise.
        getSettings().setUserAgentString(userAgent + " DayNight/" + (DeviceUtils.getBlackMode(getContext())==Constants.DARK_MODE?"1":"0"));

        WebView.setWebContentsDebuggingEnabled(false);
    }

    public class OPAuthWebViewClient extends WebViewClient {

        /**
         * Errors reported through this older signature reach no callback.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Uses the application context rather than the view's context for the network check.
            Context context = AppApplication.getContext();
            // Only a lost connection raises onShowError; other load errors just go to the default
            // handling.
            if (!NetWorkUtils.isNetworkConnected(context)){
                if (null != mCallback) {
                    mCallback.onShowError();
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (isClearHistory) {
                // Runs after super records the entry, so the entry just added is cleared as well.
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != mCallback) {
                // Reports completion explicitly, so the callback sees 100 even if the progress
                // callback never delivered it.
                mCallback.onProgressChange(100);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // URLs whose scheme begins with this prefix go to another app through an ACTION_VIEW
            // intent. The method returns true even when no app accepts the intent, so the WebView
            // never tries to load such a URL.
            if (request.getUrl() != null && request.getUrl().getScheme().startsWith("oneplusstore")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    view.getContext().startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }
            return false;
        }
    }


    public class OPAuthWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (null != mCallback) {
                mCallback.onProgressChange(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (null != mCallback) {
                mCallback.showTitle(title);
            }
        }
    }

    public void onDestroy() {
        try {
            ViewGroup parent = (ViewGroup) getParent();
            // Detaches from the parent before destroy(). An exception, for example when there is
            // no parent, is ignored so teardown continues.
            parent.removeView(this);
        } catch (Exception ignored) {

        }
        try {
            removeAllViews();
        } catch (Exception ignored) {

        }
        destroy();
    }

    /**
     * Returns true when it handled back by moving through page history, and false when the caller
     * should handle back itself.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        } else {
            return false;
        }
    }

    public void setCallback(onPageCallback callback) {
        this.mCallback = callback;
    }

    public void setClearHistory(boolean clearHistory) {
        isClearHistory = clearHistory;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // pauseTimers is global and pauses JavaScript timers for all WebViews in the process. It
        // runs before super.onPause and is mirrored after super.onResume.
        pauseTimers();
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    @JavascriptInterface
    public void webViewReload() {
        // Go back if possible, otherwise load the base page
        post(new Runnable() {
            @Override
            public void run() {
                if (canGoBack()) {
                    goBack();
                } else {
                    loadUrl(Constants.BASE_URL);
                }
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on every measure pass before measuring.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
