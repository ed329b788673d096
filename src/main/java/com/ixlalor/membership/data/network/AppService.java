/*
 * Supplies Retrofit instances configured with the server base URL and Gson conversion. Each
 * createNewRetrofit call builds a new Retrofit object, but all of them use one OkHttpClient kept
 * in a static field. That client is built on first use with ResponseDataInterceptor and 20-second
 * connect and read timeouts.
 */
package com.ixlalor.membership.data.network;

import com.ixlalor.membership.Constants;
import com.ixlalor.membership.data.interceptor.ResponseDataInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppService {

    private static volatile AppService mInstance;

    /**
     * A new Retrofit is built on every call, and the proxy created from it is not cached. Only the
     * HTTP client is reused.
     */
    public Retrofit createNewRetrofit() {
        OkHttpClient okHttpClient = createHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.SERVER_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    private static OkHttpClient HTTP_CLIENT;

    private OkHttpClient createHttpClient() {

        // Once built, the cached client is returned for the rest of the process, so interceptor or
        // timeout settings apply only to the first build.
        if (HTTP_CLIENT != null) {
            return HTTP_CLIENT;
        }


        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //添加自定义拦截器
        builder.addInterceptor(new ResponseDataInterceptor());

        //设置超时
        builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        HTTP_CLIENT = builder.build();

        return HTTP_CLIENT;
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully constructed
     * instance, and the inner check stops a second construction when two threads race.
     */
    public static AppService getInstance() {
        if (mInstance == null) {
            synchronized (AppService.class) {
                if (mInstance == null) {
                    mInstance = new AppService();
                }
            }
        }
        return mInstance;
    }


}
