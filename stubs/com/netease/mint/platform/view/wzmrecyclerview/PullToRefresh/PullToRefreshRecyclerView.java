// Stand-in for the NetEase mint wzmrecyclerview widgets, written from the app's call sites only.
package com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterRecyclerView;

/**
 * Pulling down by TRIGGER_DP while the list is at its top starts a refresh, which stays pending
 * until completeRefresh. No refresh header is drawn.
 */
public class PullToRefreshRecyclerView extends HeaderAndFooterRecyclerView {

    private static final int TRIGGER_DP = 80;

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void completeRefresh() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the list reached its top.
                if (canScrollVertically(-1)) {
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
                if (ev.getY() - mDownY > trigger && !canScrollVertically(-1)
                        && mOnRefreshListener != null && !mRefreshing) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void startRefresh() {
        mRefreshing = true;
        mOnRefreshListener.onStartRefreshing();
    }

    public interface OnRefreshListener {
        void onStartRefreshing();
    }
}
