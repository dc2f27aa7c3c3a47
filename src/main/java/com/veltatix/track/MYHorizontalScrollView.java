/*
 * Forwards each scroll offset change to one optional listener, passing the new and old offsets
 * unchanged after the base class has handled the scroll.
 */
package com.veltatix.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll position change to a listener.
 */
public class MYHorizontalScrollView extends HorizontalScrollView {
    /**
     * Only one listener is kept; setting another replaces it and null stops the reports.
     */
    private OnScrollViewListener mOnScrollViewListener;

    public MYHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MYHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        mOnScrollViewListener = onScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The base class runs first, so its own scroll handling is done before the listener is
        // told.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public interface OnScrollViewListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
