/*
 * Shows short toasts, doing nothing when the context is null. The two showToast methods also skip
 * empty messages. showToastCenterNoBg puts the toast at the screen center and centers its text by
 * looking up the platform's "message" TextView. When the toast has no view, only its screen
 * position is centered.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int id) {
        if (context == null) {
            return;
        }
        // The resource id is resolved to text first, so an empty string resource shows nothing.
        String msg = context.getResources().getString(id);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToast(context, msg);
    }

    /**
     * center  text
     */
    public static void showToastCenterNoBg(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Looked up by name in the platform resources, since the toast's text view is not part of
        // this app.
        int resId = Resources.getSystem().getIdentifier("message", "id", "android");
        if (toast != null) {
            if (toast.getView() != null) {
                TextView messageView = (TextView) toast.getView().findViewById(resId);
                if (messageView != null) {
                    messageView.setGravity(Gravity.CENTER);
                }
            }
        }
        toast.show();
    }
}
