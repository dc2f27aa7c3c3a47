/*
 * Binds a list of FilterItemInfo entries to PitchView rows and keeps one highlighted row, drawn
 * with the selected background. A tap reports its position to the listener and moves the
 * highlight, while setSelectedPos moves the highlight without notifying the listener.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PitchAdapter extends RecyclerView.Adapter<PitchAdapter.ItemViewHolder> {

    private ArrayList<FilterItemInfo> mPitchDataList = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    private int m_selectedPos = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Replaces the list reference without notifying the adapter, so the caller must trigger a
     * refresh.
     */
    public void setPitchDataList(ArrayList<FilterItemInfo> pitchDataList) {
        mPitchDataList = pitchDataList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new PitchView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // A null entry returns early, so the recycled row keeps whatever an earlier binding drew.
        FilterItemInfo bankItemData = mPitchDataList.get(position);
        if (bankItemData == null) {
            return;
        }

        if (m_selectedPos == position) {
            holder.mItemView.setSelectedBackground();
        } else {
            holder.mItemView.setUnselectedBackground();
        }

        holder.mItemView.setItemIcon(bankItemData.getImageId());
        holder.mItemView.setItemText(bankItemData.getName());
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                onClickPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPitchDataList.size();
    }

    /**
     * The listener is told before the highlight moves. Then the old and new rows are each redrawn;
     * moving from row 2 to row 5 rebinds rows 2 and 5.
     */
    public void onClickPosition(int pos) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(pos);
        }

        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(m_selectedPos);
    }

    public void setSelectedPos(int pos) {
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(m_selectedPos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        PitchView mItemView;

        public ItemViewHolder(PitchView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }
}
