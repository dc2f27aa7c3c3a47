/*
 * Spins an arc without an animator: each frame derives its start angle from the drawing time, so
 * one full turn takes TURN_MS, and the view keeps requesting frames only while shown.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc that turns while the view is shown.
 */
public class JYLoadingView extends View {
    private static final long TURN_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public JYLoadingView(Context context) {
        this(context, null);
    }

    public JYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF00AFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp by default; resolveSize lets an exact or smaller parent size win, e.g. 80
        // px at density 2 under wrap_content.
        int defaultSize = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2, size / 10);
        // Pulls the path in by a full stroke width so the half-stroke outside the radius stays
        // inside the view; e.g. size 80 gives stroke 8 and radius 32.
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A drawing time 250 ms past a whole second gives a start of 90 degrees.
        float start = 360f * (getDrawingTime() % TURN_MS) / TURN_MS;
        canvas.drawArc(mRect, start, 270, false, mPaint);
        if (isShown()) {
            // Draws the next frame while visible; a hidden view stops asking for frames.
            postInvalidateOnAnimation();
        }
    }
}
