// Stand-in for the NetEase mint wzmrecyclerview widgets, written from the app's call sites only.
package com.netease.mint.platform.view.wzmrecyclerview.AutoLoad;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

/**
 * Scrolling down to the end of the list asks the OnLoadListener for the next page, unless loading
 * is off, a load is pending (until completeLoad) or setNoMore(true) said there is nothing more.
 */
public class AutoLoadRecyclerView extends PullToRefreshRecyclerView {

    private OnLoadListener mOnLoadListener;
    private boolean mLoadMoreEnable = true;
    private boolean mNoMore;
    private boolean mLoading;
    /** The page last asked for; the first page is the one shown before any auto-load. */
    private int mCurrentPage = 1;

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void completeLoad() {
        mLoading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && mOnLoadListener != null
                && mLoadMoreEnable && !mNoMore && !mLoading) {
            mLoading = true;
            mOnLoadListener.onStartLoading(++mCurrentPage);
        }
    }

    @Override
    protected void startRefresh() {
        mCurrentPage = 1;
        super.startRefresh();
    }

    public interface OnLoadListener {
        void onStartLoading(int currentPage);
    }
}
