/*
 * Joins RecyclerView.ViewHolder with the IBaseViewHolder callbacks and leaves all of them for
 * subclasses to supply.
 */
package com.veltatix.photo.captureAndEdit.search.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolderImpl extends RecyclerView.ViewHolder implements IBaseViewHolder {
    public BaseViewHolderImpl(View itemView) {
        super(itemView);
    }
}
