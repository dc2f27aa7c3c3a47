package com.veltatix.libbase.base;

import com.blankj.utilcode.util.DebouncingUtils;
import com.example.assetserver.AssetServer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as Robolectric starts it for every test (it takes "Test" + the manifest's Application by name): the asset
 * store's replacement server runs and the app's "asset.host" setting points at it before any screen asks the
 * store, and the double-tap guard forgets taps of earlier tests, whose clock started again.
 */
public class TestMSBaseApp extends MSBaseApp {

    @Override
    public void onCreate() {
        try {
            AssetServer.start(0);
            Field taps = DebouncingUtils.class.getDeclaredField("KEY_MILLIS_MAP");
            taps.setAccessible(true);
            ((Map<?, ?>) taps.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("asset.host", AssetServer.getBaseUrl());
        super.onCreate();
    }
}
