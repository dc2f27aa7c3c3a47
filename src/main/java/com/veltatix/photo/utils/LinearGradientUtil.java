package com.veltatix.photo.utils;

import android.graphics.Color;

/**
 * Colours along a straight gradient from a start to an end colour.
 */
public class LinearGradientUtil {
    private final int mStartColor;
    private final int mEndColor;

    public LinearGradientUtil(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    /**
     * The colour at ratio 0..1 of the way, each ARGB channel interpolated.
     */
    public int getColor(float ratio) {
        ratio = Math.max(0f, Math.min(1f, ratio));
        return Color.argb(mix(Color.alpha(mStartColor), Color.alpha(mEndColor), ratio),
                mix(Color.red(mStartColor), Color.red(mEndColor), ratio),
                mix(Color.green(mStartColor), Color.green(mEndColor), ratio),
                mix(Color.blue(mStartColor), Color.blue(mEndColor), ratio));
    }

    private static int mix(int start, int end, float ratio) {
        return Math.round(start + (end - start) * ratio);
    }
}
