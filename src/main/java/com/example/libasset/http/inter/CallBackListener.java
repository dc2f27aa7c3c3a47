/*
 * Two-way callback that reports a finished T result or a Throwable failure.
 */
package com.example.libasset.http.inter;

public interface CallBackListener<T> {
    void onComplete(T t);
    void onError(Throwable e);
}
