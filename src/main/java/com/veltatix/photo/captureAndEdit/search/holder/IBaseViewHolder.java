/*
 * Declares the callbacks a list holder answers to: initViewHolder finds child views, the two
 * bindViewHolder forms fill them from a BaseInfo item, and the rest handle teardown, animation and
 * selected-state display.
 */
package com.veltatix.photo.captureAndEdit.search.holder;

import android.content.Context;
import android.view.View;

import com.veltatix.photo.captureAndEdit.search.adapter.OnRecyclerItemClickListener;
import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;

public interface IBaseViewHolder {
    void initViewHolder(View itemView, Object... payloads);

    void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener);

    /**
     * Adds a per-item click callback that receives the bound BaseInfo.
     */
    void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener);

    void onHolderDestroy();

    void showHolderAnimation();

    void setSelectedItem(boolean isSelected);
}
