package com.veltatix.libbase.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class ToastUtil {

    /**
     * Plain short toast; a null context or an empty message shows nothing.
     */
    public static void showToast(Context context, String msg) {
        com.veltatix.photo.captureAndEdit.utils.ToastUtil.showToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        com.veltatix.photo.captureAndEdit.utils.ToastUtil.showToast(context, resId);
    }

    /**
     * Short toast in the middle of the screen.
     */
    public static void showToastCenter(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Short toast in the middle of the screen drawn with the given text colour (e.g. "#CCFFFFFF")
     * on a rounded background of the given colour resource.
     */
    public static void showToastCenterWithBg(Context context, String msg, String textColor, int bgColorRes) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        TextView textView = new TextView(appContext);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor(textColor));
        int padding = ScreenUtils.dip2px(appContext, 12);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackground(DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(appContext, 6),
                ContextCompat.getColor(appContext, bgColorRes)));
        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
