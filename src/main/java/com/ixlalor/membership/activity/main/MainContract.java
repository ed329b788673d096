/*
 * Pairs a view that loads a URL with a presenter that works out which URL to load from a deep
 * link, a passed URL and a referrer.
 */
package com.ixlalor.membership.activity.main;

import android.net.Uri;

import com.ixlalor.membership.BasePresenter;
import com.ixlalor.membership.BaseView;

/**
 * Contract between the main view and its presenter
 */

public interface MainContract {

    interface View extends BaseView<Persenter> {
        void loadUrl(String url);
    }

    interface Persenter extends BasePresenter {
        void handleWebUrlDispatcher(Uri data , String url,String referrer);
    }

}
