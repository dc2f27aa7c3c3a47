package com.veltatix.photo.captureAndEdit.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal music trim strip. Each cell is one screen wide and stands for one timeline length
 * of music, so the scroll offset chooses the music trim-in. When a scroll comes to rest the
 * listener gets the cell index and the pixel offset inside it. While the timeline plays, an
 * animation sweeps the played highlight across the window.
 */
public class CutMusicRecycleView extends RecyclerView {
    private long mTotalMusic;
    private CutMusicRecycleViewAdapter mAdapter;
    private CustomLinearLayoutManager mLinearLayoutManager;
    /**
     * Pixels scrolled from the start of the strip.
     */
    private int mTotalSSS;
    private boolean mFromDraftNeedScroll;
    private int mFromDraftYuShu;
    private boolean mAnimaPause;
    private ValueAnimator mAnimator;
    private ScrollChangedListener mScrollChangedListener;

    public interface ScrollChangedListener {
        void refreshAdapter(int position);

        void scrollChange(int delta, int position);
    }

    public CutMusicRecycleView(Context context) {
        super(context);
    }

    public CutMusicRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The timeline duration in µs: the strip window plays for this long.
     */
    public void setTotalMusic(long totalMusic) {
        mTotalMusic = totalMusic;
    }

    public void setmAdapter(CutMusicRecycleViewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setLinearLayoutManager(CustomLinearLayoutManager layoutManager) {
        mLinearLayoutManager = layoutManager;
    }

    public void setTotalSSS(int totalSSS) {
        mTotalSSS = totalSSS;
    }

    /**
     * The width of the last cell, the part of the music beyond the last whole window.
     */
    public void setYushu(int yushu) {
        if (mAdapter != null) {
            mAdapter.setLastCellWidth(yushu);
        }
    }

    /**
     * Asks for a scroll of fromDraftYuShu pixels inside the cell scrolled to next, restoring a
     * draft's trim-in.
     */
    public void setFromDraftNeedScroll(boolean needScroll) {
        mFromDraftNeedScroll = needScroll;
    }

    public void setFromDraftYuShu(int yuShu) {
        mFromDraftYuShu = yuShu;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mFromDraftNeedScroll && getChildCount() > 0) {
            mFromDraftNeedScroll = false;
            if (mLinearLayoutManager != null) {
                int position = mTotalSSS / getResources().getDisplayMetrics().widthPixels;
                mLinearLayoutManager.scrollToPositionWithOffset(position, -mFromDraftYuShu);
            }
            mTotalSSS += mFromDraftYuShu;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mTotalSSS += dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mScrollChangedListener == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int position = Math.max(mTotalSSS, 0) / screenWidth;
        int delta = Math.max(mTotalSSS, 0) % screenWidth;
        mScrollChangedListener.refreshAdapter(position);
        mScrollChangedListener.scrollChange(delta, position);
    }

    public void setmScrollChangedListener(ScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    public boolean isAnimaPause() {
        return mAnimaPause;
    }

    public void setAnimaPause(boolean animaPause) {
        mAnimaPause = animaPause;
    }

    /**
     * Sweeps the played highlight from the window's left edge to its right edge over the timeline
     * duration, starting again from the left.
     */
    public void startAnimations() {
        clearAnimation_all();
        if (mAdapter == null || mAdapter.getView_position0() == null || mTotalMusic <= 0) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, getResources().getDisplayMetrics().widthPixels);
        mAnimator.setDuration(mTotalMusic / 1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                if (mAdapter != null && mAdapter.getView_position0() != null) {
                    mAdapter.getView_position0().setSrcW((Integer) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.start();
    }

    public void pauseAnimation() {
        if (mAnimator != null) {
            mAnimator.pause();
        }
    }

    public void resumeAnimation() {
        if (mAnimator != null) {
            mAnimator.resume();
        }
    }

    public void clearAnimation_all() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
