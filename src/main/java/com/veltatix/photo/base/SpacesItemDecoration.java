package com.veltatix.photo.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given size below every item of a vertical list, and above the first one when asked.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private boolean mIncludeFirst;

    public SpacesItemDecoration(int space, boolean includeFirst) {
        mSpace = space;
        mIncludeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
        if (mIncludeFirst && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }
    }
}
