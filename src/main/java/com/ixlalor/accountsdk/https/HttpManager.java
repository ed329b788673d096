/*
 * Builds one shared Retrofit instance over an OkHttp client and hands out cached service proxies
 * for it. Requests pass first through FormInterceptor, which signs form posts, then through the
 * logging network interceptor. A 401 reply goes to OauthInterceptor, which fetches a new token and
 * re-signs the request. The logging level, base URL and cache directory are read from
 * OPAccountConfigProxy once, when the singleton is first built, so later config changes do not
 * reach this client.
 */
package com.ixlalor.accountsdk.https;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.https.interceptor.FormInterceptor;
import com.ixlalor.accountsdk.https.interceptor.OauthInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {

    public static final int CONNECT_TIME_OUT = 20;
    public static final int READ_TIME_OUT = 20;
    public static final int WRITE_TIME_OUT = 20;
    public Retrofit mRetrofit;
    public Map<Class<?>,Object> mMap;
    private HttpManager() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies, including the signed form fields; NONE turns
        // logging output off.
        interceptor.setLevel(OPAccountConfigProxy.openLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .addInterceptor(new FormInterceptor())
                .authenticator(new OauthInterceptor())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .cache(getCache())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(OPAccountConfigProxy.baseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mMap = new HashMap<>();
    }

    private Cache getCache() {
        File cacheDirectory = new File(OPAccountConfigProxy.context().getCacheDir(), "response");
        // A 10 MiB disk cache in a response folder under the app cache directory.
        return new Cache(cacheDirectory, 10 * 1024 * 1024);
    }

    public static HttpManager getInstance(){
        return SingletonInstance.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees it is constructed only once.
     */
    public static class SingletonInstance {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Each service interface gets one proxy, created on its first request and returned from mMap
     * after that.
     */
    public <T> T create(Class<T> service) {
        if (!mMap.containsKey(service)){
            Object object = mRetrofit.create(service);
            mMap.put(service,object);
        }
        return (T) mMap.get(service);
    }
}
