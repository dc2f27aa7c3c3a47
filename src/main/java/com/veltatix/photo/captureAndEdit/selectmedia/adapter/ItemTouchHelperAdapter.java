/*
 * Four callbacks an adapter implements to follow a drag in its list: a move from one holder onto
 * another, and a holder picked up, released or dismissed.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callbacks that SimpleItemTouchHelperCallback forwards to its adapter.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder);

    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);
}
