/*
 * Callback that receives either a completed result of type T or an error.
 */
package com.example.libasset.http.inter;

public interface AssetCallBackListener<T> {
    void onComplete(T t);
    void onError(Throwable e);
}
