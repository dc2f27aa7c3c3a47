/*
 * Reports whether the device's active network is connected; a missing ConnectivityManager, no
 * active network or a disconnected one all count as offline.
 */
package com.veltatix.photo.captureAndEdit.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
    /**
     * True when the device has a connected network.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
