/*
 * Application that stores itself in a static field on create, then initialises the utility library
 * and, once, the video engine. It also answers language and engine-version queries for other code.
 */
package com.veltatix.libbase.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.meicam.sdk.NvsStreamingContext;

import java.util.Locale;

/**
 * The app's Application: keeps the instance for static access and starts the shared services.
 */
public class MSBaseApp extends Application {
    /**
     * Null until onCreate runs, so getApp() called earlier returns null.
     */
    private static Application sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        Utils.init(this);
        // Skips init when an engine context already exists, so setup happens only once.
        if (NvsStreamingContext.getInstance() == null) {
            NvsStreamingContext.init(this, "assets:/meishesdk.lic", 1);
        }
    }

    public static Application getApp() {
        return sApp;
    }

    public static boolean isZh() {
        // Compares only the language part of the default locale, so zh-CN and zh-TW both count.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The video engine's version as "major.minor.revision".
     */
    public static String getSdkVersion() {
        // Call only after onCreate has set up the engine, since the instance is used without a
        // null check.
        NvsStreamingContext.SdkVersion version = NvsStreamingContext.getInstance().getSdkVersion();
        return version.majorVersion + "." + version.minorVersion + "." + version.revisionNumber;
    }
}
