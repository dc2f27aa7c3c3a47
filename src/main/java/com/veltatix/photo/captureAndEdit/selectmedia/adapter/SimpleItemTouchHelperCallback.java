/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter. Long-pressing a row starts a drag in any
 * of four directions, and each move is passed to onItemMove. The row's selected and cleared states
 * are forwarded to onItemSelect and onItemClear. Swiping is turned off both by a zero swipe flag
 * and by isItemViewSwipeEnabled.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * item拖动
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter mAdapter;
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags); }

    /**
     * Always returns true, which ItemTouchHelper takes to mean the adapter has carried out the
     * move.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) { mAdapter.onItemMove(source, target); return true; }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) { }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Forwards the holder when a drag starts; the idle state, which comes with no active
        // holder, is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) { mAdapter.onItemSelect(viewHolder); }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!recyclerView.isComputingLayout()) {
            mAdapter.onItemClear(viewHolder);
        }

    }

    /**
     * 拖动启用
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 滑动启用
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
