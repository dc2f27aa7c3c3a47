package com.veltatix.photo.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The cells of the music trim strip. Each cell is one screen wide and stands for one timeline
 * length of music; the last one is only as wide as the remainder. A cell flagged 1 lies before the
 * chosen trim-in and is drawn dimmed. The part of the visible window already played is highlighted.
 */
public class CutMusicRecycleViewAdapter extends RecyclerView.Adapter<CutMusicRecycleViewAdapter.CellHolder> {
    private static final int BAR_COUNT = 40;
    private final Context mContext;
    private final List<Integer> mCells;
    private RecyclerView mRecyclerView;
    private MusicCellView mViewPosition0;
    private int mLastCellWidth;
    private int mSrcW;

    public CutMusicRecycleViewAdapter(Context context, List<Integer> cells) {
        mContext = context;
        mCells = cells;
    }

    /**
     * The cell view of the first cell, through which the played width is set; null before any cell
     * was made.
     */
    public MusicCellView getView_position0() {
        return mViewPosition0;
    }

    void setLastCellWidth(int width) {
        mLastCellWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicCellView view = new MusicCellView(mContext);
        if (mViewPosition0 == null) {
            mViewPosition0 = view;
        }
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        if (position == mCells.size() - 1 && mLastCellWidth > 0) {
            width = mLastCellWidth;
        }
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        ((MusicCellView) holder.itemView).mBeforeTrimIn = mCells.get(position) == 1;
        holder.itemView.invalidate();
    }

    @Override
    public int getItemCount() {
        return mCells.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One cell: a row of level bars standing for the music.
     */
    public class MusicCellView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mBeforeTrimIn;

        MusicCellView(Context context) {
            super(context);
        }

        /**
         * Sets how far, in pixels from the left edge of the strip's window, the music has played.
         */
        public void setSrcW(int srcW) {
            mSrcW = srcW;
            if (mRecyclerView != null) {
                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    mRecyclerView.getChildAt(i).invalidate();
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            float barWidth = screenWidth / (float) BAR_COUNT;
            float centerY = getHeight() / 2f;
            int playedRight = mSrcW - getLeft();
            for (int i = 0; i * barWidth < getWidth(); i++) {
                float left = i * barWidth;
                // A fixed pattern of levels stands in for the waveform.
                float level = 0.3f + 0.7f * Math.abs((float) Math.sin(i * 0.7f + 1));
                float half = centerY * 0.8f * level;
                if (mBeforeTrimIn) {
                    mPaint.setColor(0x55FFFFFF);
                } else if (left < playedRight) {
                    mPaint.setColor(0xFFFC3E5A);
                } else {
                    mPaint.setColor(0xFFFFFFFF);
                }
                canvas.drawRect(left + barWidth * 0.2f, centerY - half, left + barWidth * 0.8f, centerY + half, mPaint);
            }
        }
    }
}
