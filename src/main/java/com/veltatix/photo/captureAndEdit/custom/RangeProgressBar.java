/*
 * Both values live on a 0..100 scale mapped onto the view width, inset by one handle radius at
 * each end so that a handle at 0 or 100 is drawn fully inside the view. ACTION_DOWN picks which
 * value the gesture drags and keeps it until up or cancel. The first value goes to the listener on
 * every down and move, the second only once on release, and every gesture ends with onEndDrag.
 * Subclasses hook in by overriding drawRanges and place their own shapes with valueToX.
 */
package com.veltatix.photo.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two values from 0 to 100: the first is the play position (a line that can be
 * dragged), the second an effect point (a round handle, shown on demand). Dragging the first value
 * reports every move; the second is reported when it is released.
 */
public class RangeProgressBar extends View {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_FIRST = 1;
    private static final int DRAG_SECOND = 2;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private float mFirstValue;
    private float mSecondValue;
    private boolean mSecondVisible;
    /**
     * Which value the current gesture moves; set on ACTION_DOWN and reset to none on up or cancel.
     */
    private int mDragging = DRAG_NONE;
    private OnDataChanged mOnDataChanged;

    public interface OnDataChanged {
        void onFirstDataChange(float value);

        void onSecondDataChange(float value);

        void onEndDrag();
    }

    public RangeProgressBar(Context context) {
        this(context, null);
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setOndataChanged(OnDataChanged onDataChanged) {
        mOnDataChanged = onDataChanged;
    }

    /**
     * Updates from code clamp and redraw but never call the listener, so a play position set from
     * playback is not reported back as a user drag.
     */
    public void setFirstValue(float value) {
        mFirstValue = clamp(value);
        invalidate();
    }

    public void setSecondValue(float value) {
        mSecondValue = clamp(value);
        invalidate();
    }

    protected float getFirstValue() {
        return mFirstValue;
    }

    protected void setSecondVisible(boolean visible) {
        mSecondVisible = visible;
        invalidate();
    }

    private static float clamp(float value) {
        return Math.max(0, Math.min(100, value));
    }

    /**
     * The radius is also the inset at both ends of the track, so valueToX and xToValue stay
     * inverse only while both read it; at density 2 it is 16 px.
     */
    protected float getHandleRadius() {
        return 8 * mDensity;
    }

    protected float valueToX(float value) {
        float radius = getHandleRadius();
        // Example: width 400 px and radius 16 map value 50 to 16 + 0.5 * 368 = 200.
        return radius + value / 100f * (getWidth() - 2 * radius);
    }

    private float xToValue(float x) {
        float radius = getHandleRadius();
        // Touches left of the inset clamp to 0 and touches right of it to 100.
        return clamp((x - radius) * 100f / (getWidth() - 2 * radius));
    }

    /**
     * Draws between the track and the handles; subclasses paint their ranges here.
     */
    protected void drawRanges(Canvas canvas, float top, float bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float trackHalf = 12 * mDensity;
        mPaint.setColor(0x33FFFFFF);
        canvas.drawRect(valueToX(0), centerY - trackHalf, valueToX(100), centerY + trackHalf, mPaint);
        // Ranges are painted over the track but under the play line and the handle, so both stay
        // visible on top of them.
        drawRanges(canvas, centerY - trackHalf, centerY + trackHalf);
        mPaint.setColor(0xFFFFFFFF);
        float firstX = valueToX(mFirstValue);
        canvas.drawRect(firstX - mDensity, centerY - trackHalf - 4 * mDensity, firstX + mDensity, centerY + trackHalf + 4 * mDensity, mPaint);
        if (mSecondVisible) {
            mPaint.setColor(0xFFFC3E5A);
            canvas.drawCircle(valueToX(mSecondValue), centerY, getHandleRadius(), mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle takes the touch only when it is shown and the finger lands within two
                // radii of its centre horizontally; any other down jumps the play position to the
                // finger.
                if (mSecondVisible && Math.abs(event.getX() - valueToX(mSecondValue)) <= getHandleRadius() * 2) {
                    mDragging = DRAG_SECOND;
                    // The effect point moves without a callback while dragged; the listener hears
                    // of it only on release, once per gesture.
                    mSecondValue = value;
                } else {
                    mDragging = DRAG_FIRST;
                    setFirstAndReport(value);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == DRAG_SECOND) {
                    mSecondValue = value;
                } else if (mDragging == DRAG_FIRST) {
                    setFirstAndReport(value);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging == DRAG_SECOND && mOnDataChanged != null) {
                    mOnDataChanged.onSecondDataChange(mSecondValue);
                }
                mDragging = DRAG_NONE;
                if (mOnDataChanged != null) {
                    mOnDataChanged.onEndDrag();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * No clamp here, because xToValue already clamps, and no invalidate, because every caller
     * redraws after.
     */
    private void setFirstAndReport(float value) {
        mFirstValue = value;
        if (mOnDataChanged != null) {
            mOnDataChanged.onFirstDataChange(value);
        }
    }
}
