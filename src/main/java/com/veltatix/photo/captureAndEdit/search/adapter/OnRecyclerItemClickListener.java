package com.veltatix.photo.captureAndEdit.search.adapter;

import android.view.View;

import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;

/**
 * A tap on part of a search result row, reported with the result it shows.
 */
public interface OnRecyclerItemClickListener {
    void onItemClick(View view, BaseInfo info);
}
