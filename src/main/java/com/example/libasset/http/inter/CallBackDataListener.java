/*
 * Single-method callback that receives one value of type T.
 */
package com.example.libasset.http.inter;

public interface CallBackDataListener<T> {
    void onData(T t);
}
