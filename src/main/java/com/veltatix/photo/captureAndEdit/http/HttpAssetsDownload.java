/*
 * A single instance, made on the first shareInstance call with the application context, runs every
 * download through the OkHttpClient from BeautyCameraHelper. downloadAssets checks connectivity
 * first, then enqueues a GET. The response body is streamed to destPath in 8 KB chunks, with
 * percent progress reported when the length is known; the call then ends in onSuccess, or in
 * onFailed on any HTTP or I/O error. cancle cancels every call on that client's dispatcher.
 */
package com.veltatix.photo.captureAndEdit.http;

import android.content.Context;

import com.veltatix.photo.captureAndEdit.utils.BeautyCameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a given path, one shared instance for the whole app. Callbacks come on
 * OkHttp's worker threads.
 */
public class HttpAssetsDownload {
    private static HttpAssetsDownload sInstance;
    private final Context mContext;
    private final OkHttpClient mClient;

    private HttpAssetsDownload(Context context) {
        // Keeps the application context, so the singleton does not hold the caller's context.
        mContext = context.getApplicationContext();
        mClient = BeautyCameraHelper.getOkHttpClient();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; the context passed in later
     * calls is ignored.
     */
    public static synchronized HttpAssetsDownload shareInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpAssetsDownload(context);
        }
        return sInstance;
    }

    /**
     * Cancels every running download; each reports onFailed.
     */
    public void cancle() {
        mClient.dispatcher().cancelAll();
    }

    /**
     * Writes the file at url to destPath. Offline, only onNetAvailable(false) is called. On
     * success the message is destPath.
     */
    public void downloadAssets(String url, final String destPath, final DownloadListener listener) {
        if (!CheckNetwork.checkNetWork(mContext)) {
            listener.onNetAvailable(false);
            return;
        }
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer or a missing body is thrown into the catch below and
                    // reaches onFailed like a network error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + response.request().url());
                    }
                    File file = new File(destPath);
                    // Creates any missing directories; if that fails, opening the FileOutputStream
                    // throws and the listener gets onFailed.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    // -1 when the server sends no length, and progress is then not reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8 * 1024];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Percent of the bytes written so far, worked out in long before
                                // the cast: 4096 of 16384 gives 25.
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    // Called only after both streams are closed, so the file is complete.
                    listener.onSuccess(true, destPath);
                } catch (IOException e) {
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Every callback arrives on OkHttp worker threads except onNetAvailable, which runs on the
     * thread that called downloadAssets.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(boolean isSuccess, String message);

        void onFailed(Exception error);

        void onNetAvailable(boolean available);
    }
}
