/*
 * Holds one process-wide Retrofit client for the SDK and hands out cached service proxies. The
 * private constructor runs on the first getInstance through the holder class. It reads the log
 * switch, base URL and context from OPMemberConfigProxy only then, so these must be set up before
 * the first call, and later changes are not picked up. create builds each service interface once
 * and returns the same proxy after that.
 */
package com.ixlalor.membership.sdk.https;

import com.ixlalor.membership.sdk.config.OPMemberConfigProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {
    private Retrofit mRetrofit;
    private Map<Class<?>, Object> mMap;

    private static final int READ_TIME_OUT = 20;
    private static final int CONNECT_TIME_OUT = 20;
    private static final int WRITE_TIME_OUT = 20;

    private HttpManager() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when logging is on; otherwise the
        // interceptor logs nothing.
        interceptor.setLevel(OPMemberConfigProxy.openLog() ?
                HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .cache(getCache())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(OPMemberConfigProxy.baseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mMap = new HashMap<>();
    }

    private Cache getCache() {
        // Responses are cached in a "response" folder under the app cache directory, capped at 10
        // MiB (10 * 1024 * 1024 bytes).
        File file = new File(OPMemberConfigProxy.context().getCacheDir(), "response");
        return new Cache(file, 10 * 1024 * 1024);
    }

    public static class SingletonInstance {
        private static final HttpManager INSTANCE = new HttpManager();

        private SingletonInstance() {
        }

        public static HttpManager getHttpManager() {
            return INSTANCE;
        }
    }

    public static HttpManager getInstance() {
        return SingletonInstance.getHttpManager();
    }

    public <T> T create(Class<T> clazz) {
        // The proxy for each interface class is created on first request and stored in mMap. The
        // unchecked cast holds because each key maps to a proxy of that same class.
        if (!mMap.containsKey(clazz)) {
            Object object = mRetrofit.create(clazz);
            mMap.put(clazz, object);
        }
        return (T) mMap.get(clazz);
    }
}
