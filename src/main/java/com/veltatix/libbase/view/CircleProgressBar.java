/*
 * Shows a progress value as a pie: drawProgress stores a clamped value and asks for a redraw, and
 * onDraw paints a full disc and then a wedge over it.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress as a pie that fills clockwise from the top over a translucent disc;
 * progress is 0..100.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(0xCC00AFFF);
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees (12 o'clock); 25 gives a 90-degree sweep to 3 o'clock, and
        // useCenter true closes it into a wedge.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, true, mPaint);
    }
}
