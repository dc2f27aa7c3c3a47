package com.veltatix.libbase.interfaces;

/**
 * Called when the retry button of GlobalLoadingView is tapped.
 */
public interface OnGlobalRetryListener {
    void onGlobalRetry();
}
