package com.veltatix.photo.captureAndEdit.selectmedia.interfaces;

import android.view.View;

/**
 * Click on the "select all" label of a media group header (HeaderViewHolder).
 */
public interface OnItemClick {
    void OnHeadClick(View view, int section);
}
