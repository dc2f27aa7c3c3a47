/*
 * Turns the raw device orientation in degrees into one of 0, 90, 180 or 270 and passes it to a
 * listener on each sensor update.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 程序旋转角度监听，主要用于监听是否改变 0 90 180 270
 *
 */

public class OrientationDetector extends OrientationEventListener {

    private OnOritationChangeListener mOnOritationChangeListener;

    public OrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int scr = 0;
        // Example: 100 gives 90, 225 gives 180 and 300 gives 270. Values from 0 to 45, from 315 to
        // 359, and -1 (orientation unknown) all give 0.
        if (orientation > 45 && orientation < 315) {
            if (orientation < 135) {
                scr =  90;
            } else if (orientation <= 225) {
                scr = 180;
            } else {
                scr = 270;
            }
        }
        // Called with no null check, so the listener must be set before the detector is enabled.
        mOnOritationChangeListener.onChange(scr);
    }

    public void setOnOritationChangeListener(OnOritationChangeListener listener) {
        mOnOritationChangeListener = listener;
    }

    public interface OnOritationChangeListener {
        /**
         * 回调当前的角度
         * @param angel
         */
        void onChange(int angel);
    }
}
