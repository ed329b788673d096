/*
 * Builds one NetworkModule on first use from the subclass's environment URL with tokens turned
 * off, and reuses it.
 */
package com.melnoren;

import com.platform.usercenter.network.NetworkModule;

public abstract class NetworkProvider {

    public static NetworkModule mNetworkModule;
    public static NetworkProvider INSTANCE;

    public static NetworkModule.Builder getNetworkBuilder(String baseUrl, boolean needToken) {
        return new NetworkModule.Builder(baseUrl).needToken(needToken);
    }

    /**
     * 网络请求client助手
     */
    public NetworkModule getNetworkModule() {
        // mNetworkModule is static, so the URL of whichever instance builds it first is used by
        // every later caller.
        if (null == mNetworkModule) {
            mNetworkModule = NetworkProvider.getNetworkBuilder(getUrlByEnvironment(), false).build();
        }
        return mNetworkModule;
    }

    /**
     * 当前网络环境对应的地址
     */
    public abstract String getUrlByEnvironment();
}
