// Stand-in for the NetEase mint wzmrecyclerview widgets, written from the app's call sites only.
package com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lays out a vertical list unless the layout gives it a layout manager, and
 * reports taps on a row with the row's data index. No header or footer rows are added.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;

    public HeaderAndFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    int position = getChildAdapterPosition(v);
                    if (mOnItemClickListener != null && position != NO_POSITION) {
                        mOnItemClickListener.OnItemClick(position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }
}
