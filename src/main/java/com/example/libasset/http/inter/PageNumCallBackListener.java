/*
 * Callback that receives a result with its page number, or an error.
 */
package com.example.libasset.http.inter;

public interface PageNumCallBackListener<T> {
    void onComplete(T t,int page);
    void onError(Throwable e);
}
