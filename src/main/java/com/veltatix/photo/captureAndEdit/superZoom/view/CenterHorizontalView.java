package com.veltatix.photo.captureAndEdit.superZoom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal strip that snaps an item to its centre. Side padding of half the width lets the first
 * and last items reach the centre. The adapter (an IHorizontalView) is told which visible item is
 * central after every scroll and layout, and the listener is told when the central item changes.
 */
public class CenterHorizontalView extends RecyclerView {
    private IHorizontalView mHorizontalView;
    private OnSelectedPositionChangedListener mListener;
    private int mSelectedPosition = NO_POSITION;

    public CenterHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                notifyCentralView();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyCentralView();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mHorizontalView = adapter instanceof IHorizontalView ? (IHorizontalView) adapter : null;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        mListener = listener;
    }

    /**
     * Scrolls so that the item at position sits in the centre.
     */
    public void smoothScrollToCenter(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            scrollToPosition(position);
            return;
        }
        View child = holder.itemView;
        smoothScrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View itemView = mHorizontalView == null ? null : mHorizontalView.getItemView();
        if (itemView != null && itemView.getWidth() > 0) {
            int padding = (getWidth() - itemView.getWidth()) / 2;
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                // Laid out again with the new padding and the first item at the start of it, that is
                // in the centre; the central item is told then.
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                scrollToPosition(0);
                return;
            }
        }
        notifyCentralView();
    }

    private void notifyCentralView() {
        if (mHorizontalView == null || getChildCount() == 0) {
            return;
        }
        int center = getWidth() / 2;
        View central = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < minDistance) {
                minDistance = distance;
                central = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            if (position == NO_POSITION) {
                continue;
            }
            int deltaX = (child.getLeft() + child.getRight()) / 2 - center;
            mHorizontalView.onViewSelected(child == central, position, holder, deltaX);
            if (child == central && position != mSelectedPosition && getScrollState() == SCROLL_STATE_IDLE) {
                mSelectedPosition = position;
                if (mListener != null) {
                    mListener.onSelectedPositionChanged(position);
                }
            }
        }
    }

    /**
     * Implemented by the strip's adapter.
     */
    public interface IHorizontalView {
        /**
         * An inflated item view, whose width sets the side padding.
         */
        View getItemView();

        void onViewSelected(boolean isCentralView, int position, RecyclerView.ViewHolder holder, int deltaX);
    }

    public interface OnSelectedPositionChangedListener {
        void onSelectedPositionChanged(int position);
    }
}
