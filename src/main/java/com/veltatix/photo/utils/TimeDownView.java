/*
 * Runs a count-down by reposting one Runnable each second through a Handler. Each tick shows the
 * current second with a pop-in animation, reports it, decrements and schedules the next tick. The
 * tick that finds zero clears the text and reports the end instead of rescheduling. downSecond
 * starts or restarts the count, and destroy stops it.
 */
package com.veltatix.photo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Count-down text before recording: shows the seconds left, one a second, each popping in with a
 * scale animation, and reports each second and the end to a DownTimeWatcher.
 */
public class TimeDownView extends AppCompatTextView {
    private static final long ONE_SECOND = 1000;

    /**
     * Bound to the main looper, so every tick after the first runs on the UI thread. The first
     * tick runs on the thread that calls downSecond.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecond;
    private DownTimeWatcher mWatcher;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: downSecond(3) shows 3 at once, 2 after one second, and 1 after two seconds
            // together with onLastTime(1). After three seconds it clears the text and calls
            // onLastTimeFinish(0). A start of 0 or less ends at once.
            if (mSecond <= 0) {
                setText("");
                if (mWatcher != null) {
                    mWatcher.onLastTimeFinish(mSecond);
                }
                return;
            }
            setText(String.valueOf(mSecond));
            startDefaultAnimate();
            if (mWatcher != null) {
                mWatcher.onTime(mSecond);
                if (mSecond == 1) {
                    mWatcher.onLastTime(mSecond);
                }
            }
            mSecond--;
            mHandler.postDelayed(this, ONE_SECOND);
        }
    };

    public TimeDownView(Context context) {
        super(context);
    }

    public TimeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts down from seconds to 1, then calls onLastTimeFinish.
     */
    public void downSecond(int seconds) {
        // Drops a pending tick so a restart does not run two chains that decrement the same
        // counter.
        mHandler.removeCallbacks(mTick);
        mSecond = seconds;
        mTick.run();
    }

    public void setOnTimeDownListener(DownTimeWatcher watcher) {
        mWatcher = watcher;
    }

    private void startDefaultAnimate() {
        AnimationSet set = new AnimationSet(true);
        // Scales from twice the size down to normal about the centre while fading in, over half of
        // each one-second step.
        set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0.2f, 1f));
        set.setDuration(ONE_SECOND / 2);
        startAnimation(set);
    }

    public void closeDefaultAnimate() {
        clearAnimation();
    }

    /**
     * Stops a running count-down; nothing more is reported.
     */
    public void destroy() {
        mHandler.removeCallbacks(mTick);
        clearAnimation();
        // Clearing the watcher also stops reports from a tick that is already running.
        mWatcher = null;
    }

    public interface DownTimeWatcher {
        void onTime(int second);

        void onLastTime(int second);

        void onLastTimeFinish(int second);
    }
}
