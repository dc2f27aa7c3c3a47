// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview surface: a plain View showing its background colour. Maps canonical timeline coordinates (origin at the
 * centre, y up, timeline pixels) to view pixels for the connected timeline, by fill mode 0 (fill, crop) or 1 (fit).
 */
public class NvsLiveWindow extends View {
    NvsTimeline mTimeline;
    private int mFillMode;
    private int mBackgroundColor = Color.BLACK;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int fillMode) {
        mFillMode = fillMode;
    }

    public void setBackgroundColor(float r, float g, float b) {
        mBackgroundColor = Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
        setBackgroundColor(mBackgroundColor);
    }

    public PointF mapCanonicalToView(PointF canonical) {
        float[] s = scale(this, mTimeline, mFillMode);
        return new PointF(getWidth() / 2f + canonical.x * s[0], getHeight() / 2f - canonical.y * s[1]);
    }

    public PointF mapViewToCanonical(PointF view) {
        float[] s = scale(this, mTimeline, mFillMode);
        return new PointF((view.x - getWidth() / 2f) / s[0], (getHeight() / 2f - view.y) / s[1]);
    }

    public Bitmap takeScreenshot() {
        return screenshot(this, mBackgroundColor);
    }

    /** View pixels per canonical unit along x and y. */
    static float[] scale(View view, NvsTimeline timeline, int fillMode) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (timeline == null || w <= 0 || h <= 0) {
            return new float[]{1, 1};
        }
        float sx = (float) w / Math.max(1, timeline.getVideoRes().imageWidth);
        float sy = (float) h / Math.max(1, timeline.getVideoRes().imageHeight);
        if (fillMode == 0 || fillMode == 1) {
            float s = fillMode == 0 ? Math.max(sx, sy) : Math.min(sx, sy);
            return new float[]{s, s};
        }
        return new float[]{sx, sy};
    }

    static Bitmap screenshot(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
