/*
 * Keeps one process-wide Retrofit instance for the asset endpoints and hands out service proxies
 * from it. setHost must store a non-empty host before the first getInstance call: until then
 * getInstance returns null, and the first successful call builds the instance and its base URL
 * only once. Requests go through an OkHttp client that logs each call and applies HeadInterceptor,
 * and answers are parsed with Gson.
 */
package com.example.libasset.http.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.example.libasset.http.base.HeadInterceptor;
import com.example.libasset.http.base.SchedulerProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkManager {

    private static final String TAG = "NetWorkManager";
    private static String CHAT_HOST = "";
    private Retrofit mRetrofit;
    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the constructor, on first
     * access and exactly once, without explicit locking.
     */
    private static class NetWorkManagerHolder {
        private static final NetWorkManager instance = new NetWorkManager();
    }
    private NetWorkManager() {
        init();
    }

    /**
     * Read only by init, so a host set after the instance exists does not change the base URL.
     */
    public static void setHost(String host) {
        CHAT_HOST = host;
    }

    public static NetWorkManager getInstance() {
        if(TextUtils.isEmpty(CHAT_HOST)) {
            Log.e(TAG, "you must call NetWorkManager.setHost(chatHost, nettyHost,nettyPort) first!!!");
            return null;
        }
        return NetWorkManagerHolder.instance;
    }

    /**
     * 获取指定的Request对象
     *
     * @param <T>     Request对象的类 tClass
     * @param tClass 要执行的接口
     * @return 参数对应的对象
     */
    public <T> T getRequestByObject(Class<T> tClass) {
        // Locks on the interface's class object, so calls for different interfaces do not block
        // each other; each call returns a fresh proxy from Retrofit.
        synchronized (tClass) {
            return mRetrofit.create(tClass);
        }
    }

    public void init() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(loggingInterceptor);
        httpClientBuilder.addInterceptor(new HeadInterceptor());
        OkHttpClient client = httpClientBuilder.build();
        // Date fields in JSON are read and written in this pattern, e.g. "2000-01-31 13:05:00".
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // Retrofit picks Android's main thread for its answers only when it sees a Dalvik VM; named here so the
        // callers, which update their views, are answered on the main thread on any host.
        mRetrofit = new Retrofit.Builder().client(client).baseUrl(CHAT_HOST).callbackExecutor(new Handler(Looper.getMainLooper())::post).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }

    public static SchedulerProvider schedulerProvider = SchedulerProvider.getInstance();
}
