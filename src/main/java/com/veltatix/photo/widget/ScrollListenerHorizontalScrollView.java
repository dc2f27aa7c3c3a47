/*
 * Derives a scroll state from touch events and a polling Runnable. A move cancels any pending poll
 * and sets TOUCH_SCROLL; release or cancel records scrollX and schedules the poll, which reports
 * FLING while scrollX keeps changing and IDLE once two readings 50 ms apart match. changeState
 * passes only real changes to the listener. Without a handler, no poll is posted, so the state
 * stays TOUCH_SCROLL after release.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll state: TOUCH_SCROLL while a finger moves it, FLING
 * while it keeps moving after release, IDLE once it stops. After release the position is polled
 * through the Handler given by setHandler.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
    private static final long POLL_DELAY = 50;

    private Handler mHandler;
    private ScrollViewListener mListener;
    private ScrollType mScrollType = ScrollType.IDLE;
    /**
     * -1 until the first release, which overwrites it so the first poll compares against the
     * release position.
     */
    private int mLastScrollX = -1;

    private final Runnable mPollRunnable = new Runnable() {
        @Override
        public void run() {
            // Equal readings mean scrolling has stopped; returning here ends the polling.
            if (getScrollX() == mLastScrollX) {
                changeState(ScrollType.IDLE);
                return;
            }
            mLastScrollX = getScrollX();
            changeState(ScrollType.FLING);
            mHandler.postDelayed(this, POLL_DELAY);
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mHandler != null) {
                    // Dropping a pending poll keeps a new drag from being reported as FLING or
                    // IDLE mid-gesture.
                    mHandler.removeCallbacks(mPollRunnable);
                }
                changeState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHandler != null) {
                    mLastScrollX = getScrollX();
                    mHandler.postDelayed(mPollRunnable, POLL_DELAY);
                }
                break;
            default:
                break;
        }
        // The base class still performs the actual scrolling and flinging.
        return super.onTouchEvent(ev);
    }

    private void changeState(ScrollType scrollType) {
        // Repeated move events therefore report TOUCH_SCROLL once per drag.
        if (mScrollType == scrollType) {
            return;
        }
        mScrollType = scrollType;
        if (mListener != null) {
            mListener.onScrollChanged(scrollType);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }
}
