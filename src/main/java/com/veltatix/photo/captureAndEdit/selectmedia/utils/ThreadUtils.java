package com.veltatix.photo.captureAndEdit.selectmedia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for file and network work (downloads, media queries).
 */
public class ThreadUtils {
    private static ExecutorService sIoPool;

    public static synchronized ExecutorService getIoPool() {
        if (sIoPool == null) {
            sIoPool = Executors.newFixedThreadPool(4);
        }
        return sIoPool;
    }
}
