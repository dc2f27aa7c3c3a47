/*
 * Draws progress as a ring: a filled disc of full size, a faint full track circle and a
 * round-capped arc over it. setProgress clamps and requests a redraw; onDraw reuses one paint,
 * switching its style per layer.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress as a ring over a dimmed disc, filled clockwise from the top; progress is 0..100.
 */
public class RoundProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mProgress;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2, size / 12);
        // Size 120 gives stroke 10 and radius 50, leaving room for the stroke inside the disc.
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Style and width are set before every shape because the same paint serves the disc, the
        // track and the arc.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, size / 2, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // useCenter false keeps it a ring; 50 gives a 180-degree arc from the top round to the
        // bottom.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mPaint);
    }
}
