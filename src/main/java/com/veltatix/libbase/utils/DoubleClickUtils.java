package com.veltatix.libbase.utils;

import com.blankj.utilcode.util.DebouncingUtils;

/**
 * Guards against repeated taps.
 */
public class DoubleClickUtils {
    private static final long INTERVAL_MS = 500;

    /**
     * True when the same key was accepted less than half a second ago; otherwise the tap is
     * recorded for the key and false is returned.
     */
    public static boolean isDoubleClickByKey(String key) {
        return !DebouncingUtils.isValid(key, INTERVAL_MS);
    }
}
