/*
 * Callback that gets a T value during a download and again at the finish.
 */
package com.example.libasset.http.inter;

public interface AssetsDownloadListener<T> {
    void onDownloading(T t);
    void onDownloadFinish(T t);
}
