/*
 * Reads pixel sizes from the context's display metrics: the screen size, and conversions from dp
 * and sp to whole pixels.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Uses the current resource metrics, so the value follows the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Rounded to the nearest pixel; e.g. 12dp at density 2.0 gives 24, and 1.5dp at density
        // 1.5 gives 2.25, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // Scales by the font scale as well as the density, so it follows the user's text size
        // setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
