/*
 * Presenter that picks one URL from a deep link or a passed URL, falling back to
 * Constants.BASE_URL, and hands it to the view's loadUrl.
 */
package com.ixlalor.membership.activity.main;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.membership.Constants;
import com.ixlalor.membership.data.request.CommonUtils;
import com.ixlalor.membership.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MainPresenter implements MainContract.Persenter {


    private static final String TAG = "MainPresenter";
    /**
     * Cleared by destroy; handleWebUrlDispatcher must not run after that, since it calls loadUrl
     * on this reference.
     */
    private MainContract.View mMainView;

    /**
     * MainPresenter constructor function
     *  @param mainView View
     *
     */
    public MainPresenter(MainContract.View mainView) {
        mMainView = mainView;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        mMainView = null;
    }

    @Override
    public void handleWebUrlDispatcher(Uri data,String url,String referrer) {
        String finalUrl="";
        if (data != null) {
            String deepLinkUrl = null;
            try {
                deepLinkUrl = data.getQueryParameter("html");
                if (!TextUtils.isEmpty(deepLinkUrl)) {
                    // For example, an html value containing %2F is decoded so that part becomes /.
                    finalUrl = URLDecoder.decode(deepLinkUrl, StandardCharsets.UTF_8.name());
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(e.getMessage());
            }
        }else{
            // Both branches resolve alike: url if non-empty, else BASE_URL.
            if (CommonUtils.isDebugEnv()){
                finalUrl= TextUtils.isEmpty(url)?Constants.BASE_URL:url;
            }else{
                if (TextUtils.isEmpty(url)){
                    finalUrl=Constants.BASE_URL;
                }else {
                    finalUrl=url;
                }
            }
        }
        Log.v(TAG, "final:"+finalUrl);
        // Catches the deep-link case where html is missing or decoding failed, which leaves
        // finalUrl empty.
        mMainView.loadUrl(TextUtils.isEmpty(finalUrl)?Constants.BASE_URL:finalUrl);

    }


}
