/*
 * Builds, once per process, the OkHttpClient and Retrofit that the API interfaces are created
 * from. getInstance constructs the object lazily, and the constructor fills the two public static
 * fields, so both stay null until getInstance has run once.
 */
package com.taltavel.net;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit and OkHttpClient of the app, for the server calls and the file downloads.
 */
public class RetrofitSingleton {

    /**
     * Carries the Gson converter and the RxJava 1 call adapter, so interface methods can return an
     * Observable of parsed models.
     */
    public static Retrofit retrofit;
    public static OkHttpClient okHttpClient;
    private static RetrofitSingleton instance;

    private RetrofitSingleton() {
        // Connect, read and write each time out after 30 s; a call that exceeds one fails with an
        // IOException delivered to onError.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The setting is read for every call, so it points the hosts wherever it
                    // names at that time.
                    String moved = AppConfig.hostUrl(request.url().toString());
                    if (!moved.equals(request.url().toString())) {
                        request = request.newBuilder().url(HttpUrl.get(moved)).build();
                    }
                    Log.d("OkHttp", request.method() + " " + request.url());
                    return chain.proceed(request);
                })
                .build();
        // The base URL is read only once, here. Later host changes reach requests only through the
        // interceptor's rewrite.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.apiHost())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two clients and overwrite the
     * static fields.
     */
    public static synchronized RetrofitSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitSingleton();
        }
        return instance;
    }
}
