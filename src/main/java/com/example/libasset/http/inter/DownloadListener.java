package com.example.libasset.http.inter;

/**
 * Callbacks for one download: start, progress as an int, then a file path or a failure.
 */
public interface DownloadListener {
    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载进度
     *
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 下载完成
     *
     * @param path 文件路径
     */
    void onFinish(String path);

    /**
     * 下载失败
     * @param throwable
     */
    void onFailed(Throwable throwable);
}
