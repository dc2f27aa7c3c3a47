// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's call sites only.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top fires onRefresh; pulling
 * up while it is at its end fires onLoadMore (trigger distance times the footer trigger rate).
 * Each stays pending until finishRefresh/finishLoadMore. No header or footer is drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int TRIGGER_DP = 80;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mFooterTriggerRate = 1f;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** The load-more pull distance as a share of the refresh pull distance. */
    public RefreshLayout setFooterTriggerRate(float rate) {
        mFooterTriggerRate = rate;
        return this;
    }

    /** While set, pulling up at the end asks for no more. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pull is measured from where the child reached its top or end.
                    if (child.canScrollVertically(-1) && child.canScrollVertically(1)) {
                        mDownY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
                    float dy = ev.getY() - mDownY;
                    if (dy > trigger && !child.canScrollVertically(-1)
                            && mRefreshListener != null && !mRefreshing && !mLoading) {
                        mRefreshing = true;
                        mRefreshListener.onRefresh(this);
                    } else if (-dy > trigger * mFooterTriggerRate && !child.canScrollVertically(1)
                            && mLoadMoreListener != null && !mRefreshing && !mLoading && !mNoMoreData) {
                        mLoading = true;
                        mLoadMoreListener.onLoadMore(this);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
