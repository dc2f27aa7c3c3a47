/*
 * A horizontal seek bar that keeps an integer progress in 0 to mMax and draws a track, a fill
 * between break and progress, an optional default dot and a thumb. Setters only store a value and
 * redraw, and onDraw maps each value to an x position through positionOf. Touches turn the
 * finger's x into progress in updateFromTouch, while animateThumb grows the thumb on press and
 * shrinks it on release. onDraw and updateFromTouch compute the same inset track ends, so a touch
 * lands on the value drawn under it.
 */
package com.veltatix.photo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Seek bar used by the beauty, shape, makeup and filter panels. The filled part runs from the
 * break progress (the bar's origin) to the progress, a dot can mark the default value (point
 * progress), and the value relative to the origin is shown over the thumb. Only touches report
 * to the listener: every move with isStop false, then the release with isStop true.
 */
public class MagicProgress extends View {
    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int FILL_COLOR = 0xFF63ABF7;

    /**
     * setMax keeps this at least 1, so positionOf and the touch mapping never divide by zero.
     * Lowering it does not re-clamp mProgress, though drawing clamps again through positionOf.
     */
    private int mMax = 100;
    private int mProgress;
    /**
     * Break and point values are stored unclamped; only their drawn positions are clamped, while
     * getValueText subtracts the raw break value.
     */
    private int mBreakProgress;
    private int mPointProgress;
    private boolean mPointEnable;
    private boolean mHideDecimal;
    private boolean mAnimalEnable = true;
    private boolean mAuto = true;
    private boolean mDragging;
    /**
     * Radius multiplier of the thumb: 1 at rest, animated toward 1.4 while a finger holds the bar.
     */
    private float mThumbScale = 1f;
    private ValueAnimator mThumbAnimator;
    private OnProgressChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackWidth;
    private final float mTextHeight;

    public MagicProgress(Context context) {
        this(context, null);
    }

    public MagicProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp(8);
        mTrackWidth = dp(2);
        mTextHeight = dp(20);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        // For example, setMax(0) stores 1.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the current max: with max 100, 150 becomes 100 and -5 becomes 0.
        mProgress = clamp(progress);
        invalidate();
    }

    public void setBreakProgress(int breakProgress) {
        mBreakProgress = breakProgress;
        invalidate();
    }

    public void setPointProgress(int pointProgress) {
        mPointProgress = pointProgress;
        invalidate();
    }

    public void setPointEnable(boolean pointEnable) {
        mPointEnable = pointEnable;
        invalidate();
    }

    /**
     * Shows the value as a whole number instead of with one decimal.
     */
    public void setHideDecimal(boolean hideDecimal) {
        mHideDecimal = hideDecimal;
        invalidate();
    }

    /**
     * Animates the thumb growing while it is held.
     */
    public void setAnimalEnable(boolean animalEnable) {
        // No redraw is needed, since the flag is only read on the next press or release.
        mAnimalEnable = animalEnable;
    }

    /**
     * With auto on, the value shows only while the bar is dragged; off, it always shows.
     */
    public void setAuto(boolean auto) {
        mAuto = auto;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii leave room for the thumb at 1.4 scale (diameter 2.8 radii) below the
        // text band; the width asks for 200dp unless the spec says otherwise.
        int height = (int) (mTextHeight + mThumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) dp(200), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each end is inset 1.5 thumb radii so a grown thumb of radius 1.4r still fits at 0 or
        // max.
        float left = getPaddingLeft() + mThumbRadius * 1.5f;
        float right = getWidth() - getPaddingRight() - mThumbRadius * 1.5f;
        // The track sits in the middle of the area below the text band.
        float centerY = getPaddingTop() + mTextHeight
                + (getHeight() - getPaddingTop() - getPaddingBottom() - mTextHeight) / 2f;
        mPaint.setStrokeWidth(mTrackWidth);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(left, centerY, right, centerY, mPaint);
        float breakX = positionOf(mBreakProgress, left, right);
        float progressX = positionOf(mProgress, left, right);
        mPaint.setColor(FILL_COLOR);
        // When break lies right of progress the line is simply drawn leftward, so fill works on
        // both sides of the origin.
        canvas.drawLine(breakX, centerY, progressX, centerY, mPaint);
        if (mPointEnable) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(positionOf(mPointProgress, left, right), centerY, mTrackWidth * 1.5f, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(progressX, centerY, mThumbRadius * mThumbScale, mPaint);
        if (!mAuto || mDragging) {
            // The text baseline sits at three quarters of the text band, centred over the thumb.
            canvas.drawText(getValueText(), progressX, getPaddingTop() + mTextHeight * 0.75f, mTextPaint);
        }
    }

    private String getValueText() {
        // For example, progress 30 with break 50 gives -20, shown as "-20.0" or, with decimals
        // hidden, "-20"; Locale.US keeps a dot as the decimal separator.
        int value = mProgress - mBreakProgress;
        return mHideDecimal ? String.valueOf(value) : String.format(Locale.US, "%.1f", (float) value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragging = true;
                animateThumb(1.4f);
                // Passing true reports the press even when the touched value equals the current
                // one.
                updateFromTouch(event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                animateThumb(1f);
                if (mListener != null) {
                    // The release repeats the current progress with isStop true even if it did not
                    // change, and a cancel is reported the same way.
                    mListener.onProgressChange(mProgress, true);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateFromTouch(float x, boolean always) {
        float left = getPaddingLeft() + mThumbRadius * 1.5f;
        float right = getWidth() - getPaddingRight() - mThumbRadius * 1.5f;
        // With left 24, right 224, max 100 and x 124: (100 / 200) * 100 = 50. Touches past either
        // end clamp to 0 or max; if the track has no width the progress stays.
        int progress = right > left ? clamp(Math.round((x - left) / (right - left) * mMax)) : mProgress;
        // Moves report only real changes, so holding still sends nothing.
        if (progress != mProgress || always) {
            mProgress = progress;
            if (mListener != null) {
                mListener.onProgressChange(mProgress, false);
            }
        }
        invalidate();
    }

    private void animateThumb(float scale) {
        // Cancelling first stops two animators from writing mThumbScale at once.
        if (mThumbAnimator != null) {
            mThumbAnimator.cancel();
        }
        if (!mAnimalEnable) {
            mThumbScale = scale;
            return;
        }
        // Starting from the current scale lets a quick release shrink from wherever the growth had
        // reached, over 150 ms.
        mThumbAnimator = ValueAnimator.ofFloat(mThumbScale, scale).setDuration(150);
        mThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mThumbAnimator.start();
    }

    private float positionOf(int progress, float left, float right) {
        // With left 24, right 224, max 100 and progress 30: 24 + 200 * 30 / 100 = 84.
        return left + (right - left) * clamp(progress) / mMax;
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(mMax, progress));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Called only from touch handling; setProgress never notifies it.
     */
    public interface OnProgressChangeListener {
        /**
         * @param isStop true for the report made when the finger is lifted
         */
        void onProgressChange(int progress, boolean isStop);
    }
}
