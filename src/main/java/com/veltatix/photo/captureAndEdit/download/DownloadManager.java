/*
 * Downloads asset packages through the helper returned by HttpAssetsDownload.shareInstance and
 * relays progress, success, failure and loss of network to one of two listener interfaces. The
 * single-object overload handles sticker and prop items, taking the package URL and download path
 * from the item and reporting through the sticker listener with a fixed type code per item kind.
 * The list overload walks its entries on an IO pool thread, skips entries without a URL or
 * destination, and reports through the general listener with each entry's own type. On failure or
 * when the network is unavailable, the destination path is removed through deleteFile after the
 * listener is told. The callbacks call their listener directly, so the matching setter has to be
 * called before a download starts.
 */
package com.veltatix.photo.captureAndEdit.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.veltatix.photo.adapter.PropItemData;
import com.veltatix.photo.adapter.StickerItemData;
import com.veltatix.photo.captureAndEdit.http.HttpAssetsDownload;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.ThreadUtils;
import com.veltatix.photo.captureAndEdit.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
    private final static String TAG = "DownloadManager";
    private Context m_context;
    private HttpAssetsDownload m_download;
    private OnDownloadListener mListener;
    private OnDownloadStickerListener mStickerListener;

    public DownloadManager(Context context) {
        m_context = context;
        // Cancelling right after obtaining the helper means a new manager starts with nothing the
        // helper was already doing still in progress.
        m_download = HttpAssetsDownload.shareInstance(context);
        if (m_download != null)
            m_download.cancle();
    }

    public void cancle() {
        if (m_download != null)
            m_download.cancle();
    }

    public void downloadFiles(final Object object) {
        if (object instanceof StickerItemData) {
            StickerItemData stickerInfo = (StickerItemData) object;
            // Both the package URL and the download path must be non-empty; otherwise the call
            // returns without starting anything and without any callback.
            if (TextUtils.isEmpty(stickerInfo.getData().getPackageUrl()) || TextUtils.isEmpty(stickerInfo.getDownLoadPath()))
                return;

            String url = stickerInfo.getData().getPackageUrl();
            final String destPath = stickerInfo.getDownLoadPath();
            // The anonymous listener captures stickerInfo and destPath, so every callback for this
            // download reports the same item and cleans up the same path.
            m_download.downloadAssets(url, destPath, new HttpAssetsDownload.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Sticker callbacks pass 9 as the type and prop callbacks pass 11, which is
                    // how a listener shared by both branches tells them apart.
                    mStickerListener.downloadStickerPosition(9, stickerInfo, progress);
                }

                @Override
                public void onSuccess(boolean isSuccess, String message) {
                    // The isSuccess flag and message from the helper are not used here; only the
                    // type and the item are passed on.
                    mStickerListener.downloadedSticker(9, stickerInfo);
                }

                @Override
                public void onFailed(Exception error) {
                    mStickerListener.downloadStickerFailed(9, stickerInfo, error);
                    // The failure is reported first and the file is deleted afterwards.
                    deleteFile(destPath);
                }

                @Override
                public void onNetAvailable(boolean available) {
                    // Only an unavailable network is acted on; available == true does nothing.
                    // With no sticker listener set, nothing is reported and the file is not
                    // deleted.
                    if (!available) {
                        if (mStickerListener != null) {
                            mStickerListener.downloadStickerFailed(9, stickerInfo, new NetworkErrorException());
                            mStickerListener.netDisabled();
                            deleteFile(destPath);
                            return;
                        }
                    }
                }
            });


        } else if (object instanceof PropItemData) {
            // Same flow as the sticker branch, for prop items, reporting with type 11.
            PropItemData PropInfo = (PropItemData) object;
            if (TextUtils.isEmpty(PropInfo.getData().getPackageUrl()) || TextUtils.isEmpty(PropInfo.getDownLoadPath()))
                return;

            String url = PropInfo.getData().getPackageUrl();
            final String destPath = PropInfo.getDownLoadPath();
            m_download.downloadAssets(url, destPath, new HttpAssetsDownload.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    mStickerListener.downloadStickerPosition(11, PropInfo, progress);
                }

                @Override
                public void onSuccess(boolean isSuccess, String message) {
                    mStickerListener.downloadedSticker(11, PropInfo);
                }

                @Override
                public void onFailed(Exception error) {
                    mStickerListener.downloadStickerFailed(11, PropInfo, error);
                    deleteFile(destPath);
                }

                @Override
                public void onNetAvailable(boolean available) {
                    if (!available) {
                        if (mStickerListener != null) {
                            mStickerListener.downloadStickerFailed(11, PropInfo, new NetworkErrorException());
                            mStickerListener.netDisabled();
                            deleteFile(destPath);
                            return;
                        }
                    }
                }
            });


        }
    }

    public void downloadFiles(final ArrayList<DownloadInfo> fileArray) {
        // The whole loop runs on one IO pool thread, and each download is started from that thread
        // in list order.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadInfo downloadInfo : fileArray) {
                    String url = downloadInfo.getUrl();
                    final String destPath = downloadInfo.getDestPath();
                    final int resType = downloadInfo.getResType();
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destPath))
                        continue;

                    m_download.downloadAssets(url, destPath, new HttpAssetsDownload.DownloadListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress is reported with the entry's destination so the listener
                            // can tell concurrent entries apart.
                            mListener.downloadPosition(resType, destPath, progress);
                        }

                        @Override
                        public void onSuccess(boolean isSuccess, String message) {
                            // The helper's message, not destPath, is passed on as the second
                            // argument of downloaded.
                            mListener.downloaded(resType, message);
                        }

                        @Override
                        public void onFailed(Exception error) {
                            mListener.downloadFailed(resType, destPath, error);
                            deleteFile(destPath);
                        }

                        @Override
                        public void onNetAvailable(boolean available) {
                            if (!available) {
                                if (mListener != null) {
                                    mListener.downloadFailed(resType, destPath, new NetworkErrorException());
                                    mListener.netDisabled();
                                    deleteFile(destPath);
                                    return;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty or null path is ignored; otherwise the file is removed through PathUtil.deleteFile.
     */
    private void deleteFile(String absoluteFilePath) {
        if (TextUtils.isEmpty(absoluteFilePath))
            return;

        //If the file is not downloaded successfully, delete the downloaded file
        File file = new File(absoluteFilePath);
        PathUtil.deleteFile(file);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    public void setStickerDownloadListener(OnDownloadStickerListener listener) {
        mStickerListener = listener;
    }



    /**
     * Receives callbacks from the list overload, keyed by the resType each DownloadInfo carries.
     */
    public interface OnDownloadListener {
        void downloadPosition(int resType, String destPath, int pos);

        void downloaded(int resType, String destPath);

        void downloadFailed(int resType, String destPath, Exception error);

        void netDisabled();
    }

    /**
     * Receives callbacks from the single-object overload; object is the StickerItemData or
     * PropItemData that was passed in.
     */
    public interface OnDownloadStickerListener {
        void downloadStickerPosition(int resType, Object object, int position);

        void downloadedSticker(int resType, Object object);

        void downloadStickerFailed(int resType, Object object, Exception error);

        void netDisabled();
    }
}
