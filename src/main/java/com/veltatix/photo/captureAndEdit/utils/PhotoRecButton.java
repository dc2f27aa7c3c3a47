/*
 * Draws a circular shutter button as a white outer ring around a filled white inner disc, and
 * forwards touches to an OnTouchListener. setStatus plays a short press animation that shrinks the
 * inner disc and then restores it, redrawing on each frame. onTouchEvent reports down, and up or
 * cancel, to the listener and writes the latest move position into the PointF given through
 * setTouchPoint.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoRecButton extends AppCompatImageView {

    private static final int BREATHE_ANIM_TIME = 100;
    /**
     * Updated in place on each move, so a PointF handed over through setTouchPoint sees the finger
     * position without a callback.
     */
    private PointF prePointF = new PointF(0, 0);
    private Context mContext;
    private float outerCircleRadius;
    private float innerCircleRadius;
    private Paint mPaint;
    private float defaultInnerCircleRadius;
    private ValueAnimator mBreatheAnimator;
    public static final int STATUS_NOT_RECORD = 0;
    private OnTouchListener mListener;
    private int mStatus = STATUS_NOT_RECORD;

    public PhotoRecButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoRecButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setTouchPoint(PointF prePointF) {
        this.prePointF = prePointF;
    }

    public void setOnRecListener(OnTouchListener onRecListener) {
        mListener = onRecListener;
    }

    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setAlpha(1.0f);
        setSize();
    }

    private void setSize() {
        innerCircleRadius = CaptureAndEditUtil.dip2px(mContext, 31);
        outerCircleRadius = CaptureAndEditUtil.dip2px(mContext, 35);
        // Keeps the starting radius so the animation can scale from it and return to it.
        defaultInnerCircleRadius = innerCircleRadius;
    }

    public int getStatus(){
        return mStatus;
    }

    public void setStatus() {
        // A running animation is cancelled first. Animator.cancel also calls the old animator's
        // onAnimationEnd, which restores the default radius before the new shrink starts.
        if(mBreatheAnimator!=null){
            mBreatheAnimator.cancel();
            mBreatheAnimator = null;
        }
        mBreatheAnimator = ValueAnimator.ofFloat(1, 0.9f);
        mBreatheAnimator.setRepeatCount(0);
        mBreatheAnimator.setDuration(BREATHE_ANIM_TIME);
        mBreatheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float innerRadius = (float) animation.getAnimatedValue();
                // Example: with a default radius of 93 px, the disc eases from 93 to about 83.7 px
                // over 100 ms, and the end listener then snaps it back to 93.
                innerCircleRadius = defaultInnerCircleRadius * (innerRadius);
                invalidate();
            }
        });
        mBreatheAnimator.start();
        mBreatheAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                innerCircleRadius = defaultInnerCircleRadius;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint();
        }
        int width = getWidth();
        // Both centre coordinates use half the width, so the circles sit in the middle of the view
        // only when it is square.
        int x = width / 2;
        int y = x;
        int ringWidth = 4;
        int width1 = CaptureAndEditUtil.dip2px(mContext, ringWidth);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#ffFFFFFF"));
        mPaint.setStrokeWidth(width1);
        // A stroke spreads half its width on each side of the radius, so adding width1/2 plus 1
        // puts the ring's inner edge 1 px outside outerCircleRadius.
        canvas.drawCircle(x, y, outerCircleRadius + 1 + width1 / 2.0f, mPaint);
        // reset() sets the style back to FILL, so the inner circle is drawn as a solid disc and
        // the stroke width set next does not change its size.
        mPaint.reset();
        mPaint.setColor(Color.parseColor("#ffFFFFFF"));
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(x, y, innerCircleRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        final float x = event.getX();
        final float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                prePointF.x = x;
                prePointF.y = y;
                break;
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onTouchDown(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like up, so the listener also gets a release when the gesture is
            // taken away.
            case MotionEvent.ACTION_UP:
                mListener.onTouchUp();
        }

        // The default handling still runs for press state and clicks. Returning true keeps the
        // rest of the gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    public interface OnTouchListener {

        void onTouchUp();

        void onTouchDown(PointF point);
    }

}
