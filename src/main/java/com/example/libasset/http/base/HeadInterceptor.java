package com.example.libasset.http.base;

import com.veltatix.libbase.base.MSBaseApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every api request carries: the answer format and the app's language.
 */
public class HeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Accept-Language", MSBaseApp.isZh() ? "zh-CN" : "en-US")
                .build();
        return chain.proceed(request);
    }
}
