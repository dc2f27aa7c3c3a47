/*
 * Draws a trim range over a track and lets the user drag its ends or the whole range. Values map
 * to pixels linearly through valueToX and back through dxToValue, both scaled by trackWidth over
 * mMaxDuration. ACTION_DOWN picks a drag mode, each move shifts the in point, the out point or
 * both by the converted distance, and the listener hears every step and the release. Setters only
 * store and redraw; only drags clamp the points against each other.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar for a music track: a left and a right handle mark the in and out points on a
 * 0..maxDuration scale, at least minDuration apart, and a line shows the playback position. The
 * values keep whatever unit the caller uses.
 */
public class CutMusicView extends View {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_CENTER = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels, for example 24px at density 2; the track is inset by this on both sides.
     */
    private final int mHandleWidth;
    /**
     * Kept at least 1, here and in setMaxDuration, because both conversions divide by it.
     */
    private long mMaxDuration = 1;
    private long mMinDuration;
    private long mInPoint;
    private long mOutPoint = 1;
    private long mIndicator;
    private boolean mCanTouchCenterMove;
    private boolean mRightHandleVisible = true;
    private int mCutLayoutWidth;
    private OnSeekBarChanged mListener;

    private int mDragMode = DRAG_NONE;
    /**
     * Pixel position the points last caught up with; it moves only by whole value steps.
     */
    private float mLastX;
    /**
     * True once any nonzero step was applied in the gesture, even if clamping left the points
     * where they were.
     */
    private boolean mHasChanged;

    public CutMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSeekBarChangedListener(OnSeekBarChanged listener) {
        mListener = listener;
    }

    public void setIndicator(long indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setMinDuration(long minDuration) {
        // Read only while a handle is dragged, so no redraw is needed.
        mMinDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        mMaxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
        invalidate();
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
        invalidate();
    }

    public void setCanTouchCenterMove(boolean canTouchCenterMove) {
        mCanTouchCenterMove = canTouchCenterMove;
    }

    public void setRightHandleVisiable(boolean visible) {
        mRightHandleVisible = visible;
        invalidate();
    }

    /**
     * The width the values are spread over; 0 means the view's own width.
     */
    public void setCutLayoutWidth(int width) {
        mCutLayoutWidth = width;
    }

    public void reLayout() {
        requestLayout();
        invalidate();
    }

    private int trackWidth() {
        int width = mCutLayoutWidth > 0 ? mCutLayoutWidth : getWidth();
        // Width minus both handle insets, at least 1 so a view not yet laid out does not divide by
        // zero; a 224px width with 12px handles gives 200.
        return Math.max(1, width - 2 * mHandleWidth);
    }

    private float valueToX(long value) {
        // With track 200 and max 10000, value 2500 lands at 12 + 2500 * 200 / 10000 = 62px.
        return mHandleWidth + (float) value * trackWidth() / mMaxDuration;
    }

    private long dxToValue(float dx) {
        // Truncates toward zero; with track 200 and max 1000, a 0.3px move is 1.5 and gives 1.
        return (long) (dx * mMaxDuration / trackWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        float inX = valueToX(mInPoint);
        float outX = valueToX(mOutPoint);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawRect(mHandleWidth, 0, mHandleWidth + trackWidth(), height, mPaint);
        mPaint.setColor(0x8052D3FF);
        canvas.drawRect(inX, 0, outX, height, mPaint);
        mPaint.setColor(Color.WHITE);
        // The left handle sits just outside the range, left of inX, and the right one right of
        // outX.
        canvas.drawRect(inX - mHandleWidth, 0, inX, height, mPaint);
        if (mRightHandleVisible) {
            canvas.drawRect(outX, 0, outX + mHandleWidth, height, mPaint);
        }
        // The indicator is clamped to the scale so it stays on the track, and is drawn 2px wide.
        float indicatorX = valueToX(Math.max(0, Math.min(mIndicator, mMaxDuration)));
        mPaint.setColor(Color.YELLOW);
        canvas.drawRect(indicatorX - 1, 0, indicatorX + 1, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float inX = valueToX(mInPoint);
                float outX = valueToX(mOutPoint);
                // Hit zones reach one extra handle width outward; the left handle is tested first,
                // so it wins where the zones overlap.
                if (x >= inX - mHandleWidth * 2 && x <= inX + mHandleWidth) {
                    mDragMode = DRAG_LEFT;
                } else if (mRightHandleVisible && x >= outX - mHandleWidth && x <= outX + mHandleWidth * 2) {
                    mDragMode = DRAG_RIGHT;
                } else if (mCanTouchCenterMove && x > inX && x < outX) {
                    mDragMode = DRAG_CENTER;
                } else {
                    mDragMode = DRAG_NONE;
                    // Returning false leaves the gesture to other views, and no further events of
                    // it arrive here.
                    return false;
                }
                mLastX = x;
                mHasChanged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                long delta = dxToValue(x - mLastX);
                // mLastX stays put, so small moves add up until they make one value step.
                if (delta == 0) {
                    return true;
                }
                // Advances by the applied step in pixels, not to x, so the truncated rest carries
                // over: in the dxToValue example mLastX moves 0.2px and 0.1px remains.
                mLastX += (float) delta * trackWidth() / mMaxDuration;
                mHasChanged = true;
                if (mDragMode == DRAG_LEFT) {
                    // Kept between 0 and mOutPoint - mMinDuration; if that bound is negative, 0
                    // wins.
                    mInPoint = Math.max(0, Math.min(mInPoint + delta, mOutPoint - mMinDuration));
                    if (mListener != null) {
                        mListener.onLeftValueChange(mInPoint);
                    }
                } else if (mDragMode == DRAG_RIGHT) {
                    // Kept between mInPoint + mMinDuration and mMaxDuration; if they conflict,
                    // mMaxDuration wins.
                    mOutPoint = Math.min(mMaxDuration, Math.max(mOutPoint + delta, mInPoint + mMinDuration));
                    if (mListener != null) {
                        mListener.onRightValueChange(mOutPoint);
                    }
                } else if (mDragMode == DRAG_CENTER) {
                    // The step is cut so mInPoint stays at or above 0 and mOutPoint at or below
                    // mMaxDuration, which keeps the range length.
                    delta = Math.max(-mInPoint, Math.min(delta, mMaxDuration - mOutPoint));
                    mInPoint += delta;
                    mOutPoint += delta;
                    if (mListener != null) {
                        mListener.onCenterTouched(mInPoint, mOutPoint);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported only for a gesture that picked a drag mode.
                if (mDragMode != DRAG_NONE && mListener != null) {
                    mListener.onUpTouched(mHasChanged, mInPoint, mOutPoint);
                }
                mDragMode = DRAG_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Left, right and centre calls come on every applied step; onUpTouched comes once at release
     * with the final points.
     */
    public interface OnSeekBarChanged {
        void onLeftValueChange(long value);

        void onCenterTouched(long leftValue, long rightValue);

        void onRightValueChange(long value);

        void onUpTouched(boolean hasChanged, long trimInPoint, long trimOutPoint);
    }
}
