/*
 * Static access to shared objects: a new OkHttp client on each call, the application context, the
 * external cache directory as a string with a trailing separator, and a fixed base URL.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;

import com.veltatix.libbase.base.MSBaseApp;

import java.io.File;

import okhttp3.OkHttpClient;

public class BeautyCameraHelper {
    public static OkHttpClient getOkHttpClient() {
        return new OkHttpClient();
    }

    public static String getRootpath() {
        return MSBaseApp.getApp().getApplicationContext().getExternalCacheDir() + File.separator;
    }

    public static Context getContext() {
        return MSBaseApp.getApp().getApplicationContext();
    }


    public static String getBaseUrl() {
        return "http://api.example";
    }
}
