/*
 * Gives every RecyclerView item the same pixel margin on left and right and another on top and
 * bottom. Neighbours therefore sit twice the margin apart: widthSpace 8 yields 16 px between items
 * and 8 px at the outer edges.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int m_widthSpace;
    int m_heightSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = m_widthSpace;
        outRect.right = m_widthSpace;
        outRect.bottom = m_heightSpace;
        outRect.top = m_heightSpace;
    }

    public SpaceItemDecoration(int widthSpace, int heightSpace) {
        this.m_widthSpace = widthSpace;
        this.m_heightSpace = heightSpace;
    }
}
