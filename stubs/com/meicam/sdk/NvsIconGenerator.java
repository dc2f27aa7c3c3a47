// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/** Thumbnail source: frames are not decoded, each request is answered on the main thread with a plain grey icon. */
public class NvsIconGenerator {
    private static final int ICON_SIZE = 96;

    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IconCallback mCallback;
    private long mNextTaskId = 1;

    public void setIconCallback(IconCallback callback) {
        mCallback = callback;
    }

    public Bitmap getIconFromCache(String mediaFilePath, long timestamp, int flags) {
        return null;
    }

    public long getIcon(String mediaFilePath, final long timestamp, int flags) {
        final long taskId = mNextTaskId++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
                    icon.eraseColor(Color.DKGRAY);
                    mCallback.onIconReady(icon, timestamp, taskId);
                }
            }
        });
        return taskId;
    }

    public void release() {
        mCallback = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
