/*
 * Snaps a GalleryRecyclerView one card at a time and scales its cards by how far each sits from
 * the centre. attachToRecyclerView unhooks any helper already stored in the view's
 * mCardScaleHelper field, then wires in a PagerSnapHelper and a scroll listener. Once a child has
 * been laid out, it pads both sides and scrolls to mCurrentItemPos. While the list scrolls,
 * updateScale resizes every attached child. When scrolling stops, the snapped child's adapter
 * position is stored and reported. setCurrentItemPos only affects that first scroll if it is
 * called before the posted layout step runs.
 */
package com.veltatix.photo.captureAndEdit.photoalbum.grallyRecyclerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the gallery snap one card at a time to the centre, pads it so the first and last cards can
 * be centred, and shrinks the cards beside the centre one.
 */
public class CardScaleHelper {
    /**
     * A card one full card width or more from the centre is drawn at 85%. A card half a width away
     * gets fraction 0.5 and scale 1 - 0.15 * 0.5 = 0.925.
     */
    private static final float SIDE_SCALE = 0.85f;
    /**
     * Read once, in the posted setup step, as the position to scroll to; after that it is
     * overwritten each time a scroll settles.
     */
    private int mCurrentItemPos;
    private OnGrallyItemSelectListener mListener;
    private GalleryRecyclerView mRecyclerView;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();

    public interface OnGrallyItemSelectListener {
        void onItemSelect(int position);

        void onScrolling();
    }

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only a settled scroll counts as a selection, so a fling reports just the card it
            // comes to rest on.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View center = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                if (center != null) {
                    mCurrentItemPos = recyclerView.getChildAdapterPosition(center);
                    if (mListener != null) {
                        mListener.onItemSelect(mCurrentItemPos);
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Scales are recomputed on every scroll step so they follow the finger continuously.
            updateScale();
            // RecyclerView also calls onScrolled with zero offsets after a layout pass; the dx
            // check keeps those calls from being reported as scrolling.
            if (dx != 0 && mListener != null) {
                mListener.onScrolling();
            }
        }
    };

    public CardScaleHelper() {
    }

    public void setCurrentItemPos(int currentItemPos) {
        mCurrentItemPos = currentItemPos;
    }

    public void setOnGrallyItemSelectListener(OnGrallyItemSelectListener listener) {
        mListener = listener;
    }

    public void attachToRecyclerView(final GalleryRecyclerView recyclerView) {
        // A helper attached earlier is unhooked first, so two snap helpers and two scale listeners
        // never act on the same view.
        if (recyclerView.mCardScaleHelper != null) {
            recyclerView.removeOnScrollListener(recyclerView.mCardScaleHelper.mScrollListener);
            recyclerView.mCardScaleHelper.mSnapHelper.attachToRecyclerView(null);
        }
        recyclerView.mCardScaleHelper = this;
        mRecyclerView = recyclerView;
        // PagerSnapHelper refuses to attach while another OnFlingListener is set, so any existing
        // one is cleared first.
        recyclerView.setOnFlingListener(null);
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(mScrollListener);
        // With padding not clipping, the neighbouring cards stay visible inside the side padding.
        recyclerView.setClipToPadding(false);
        // Waits until the view has been laid out, because the padding depends on the real widths
        // of the view and its first card.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View child = recyclerView.getChildAt(0);
                if (child == null) {
                    // With no children yet, this same runnable is run again after the first layout
                    // change that produces children. The layout listener removes itself so it
                    // fires only once.
                    final Runnable retry = this;
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (recyclerView.getChildCount() > 0) {
                                recyclerView.removeOnLayoutChangeListener(this);
                                recyclerView.post(retry);
                            }
                        }
                    });
                    return;
                }
                // The padding centres the first and last cards. For example, a 1080 px view with
                // 756 px cards gets 162 px on each side. A card wider than the view gets no
                // padding instead of a negative value.
                int side = Math.max(0, (recyclerView.getWidth() - child.getWidth()) / 2);
                recyclerView.setPadding(side, 0, side, 0);
                recyclerView.scrollToPosition(mCurrentItemPos);
                // scrollToPosition only takes effect on the next layout, so scaling is posted to
                // run after it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateScale();
                    }
                });
            }
        });
    }

    private void updateScale() {
        if (mRecyclerView == null) {
            return;
        }
        float center = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            // Skips children not yet measured, avoiding a division by a zero width.
            if (child.getWidth() == 0) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            float fraction = Math.min(1f, distance / child.getWidth());
            float scale = 1f - (1f - SIDE_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
