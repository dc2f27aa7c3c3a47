package com.veltatix.libbase.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUitls {

    /**
     * A solid shape of the given colour with all corners rounded by radius pixels.
     */
    public static Drawable getRadiusDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
