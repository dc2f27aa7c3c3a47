package com.veltatix.photo.captureAndEdit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work that must run in order (draft saving, draft parsing and deletion) goes to one
 * shared worker thread.
 */
public class AllThreadPools {
    private static final ExecutorService sSingleThread = Executors.newSingleThreadExecutor();

    public static void singleThread(Runnable runnable) {
        if (runnable != null) {
            sSingleThread.execute(runnable);
        }
    }
}
