/*
 * Requests one page of face sticker assets and passes the outcome to a registered
 * onRequestListener. Only responses for data type 3, the sticker package type, are forwarded, so
 * success and failure callbacks for other types are ignored. The network-availability callback is
 * always forwarded. setRequestListener must be called before any response arrives, because each
 * callback uses the listener directly.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.util.Log;

import com.veltatix.photo.captureAndEdit.http.HttpAssetsRequest;

import java.io.IOException;
import java.util.ArrayList;

public class StickerListGetter {

    private final static String TAG = StickerListGetter.class.getName();

    private Context m_context;

    private onRequestListener m_listener;

    /**
     * Page size sent with every face sticker request.
     */
    private final int ITEM_PERPAGE_FASESTICKER = 30;
    private final int ITEM_PERPAGE_ANIMATEDSTICKER = 30;

    public StickerListGetter(Context context) {
        // Holds the application context, which outlives any single activity.
        m_context = context.getApplicationContext();
    }

    public void requestFaceStickerList(int pageNum, int category) {
        HttpAssetsRequest httpAssetsRequest = HttpAssetsRequest.shareInstance(m_context);
        // data type 3: sticker package
        httpAssetsRequest.getFaceAssetInfoRequestResult(pageNum, 3, category, ITEM_PERPAGE_FASESTICKER,
                new HttpAssetsRequest.FaceRequestListener() {
                    @Override
                    public void onSuccess(ArrayList itemDataList, int pageNum, int dataType, int category, int type, int lastPage) {
                        // Only sticker-package responses reach the listener.
                        if (dataType == 3) {
                            boolean lasted = false;
                            // A lastPage of 1 is reported as lasted true; any other value is
                            // reported as false.
                            if (lastPage == 1) {
                                lasted = true;
                            }
                            m_listener.getStickerList(pageNum, itemDataList, lasted);
                            Log.d(TAG, "get sticker success");
                        }
                    }

                    @Override
                    public void onFailed(IOException e, int pageNum, int dataType, int category, int type) {
                        // A failure is reported with its page number so the caller knows which
                        // page to request again.
                        if (dataType == 3) {
                            Log.e(TAG, "get sticker" + e.getMessage());
                            m_listener.getStickerFailed(pageNum);
                        }
                    }

                    @Override
                    public void onNetAvailable(boolean available) {
                        Log.e(TAG, "NetConnected " + String.valueOf(available));
                        m_listener.netUnvailable();
                    }
                });
    }

    public void setRequestListener(onRequestListener listener) {
        m_listener = listener;
    }

    public interface onRequestListener {
        void netUnvailable();

        void getStickerFailed(int pageNum);

        void getStickerList(int pageNum, ArrayList<HttpAssetsRequest.StickerAssetsInfoDesc.DataInfo.DataInfoDescList> itemDataList, boolean lasted);
    }
}
