/*
 * Adapter for the list of past search terms, showing each term with a delete icon. Both the row
 * click and the delete click report the row's position to one OnItemSelectedListener, which
 * decides what to search or remove. The list is replaced through setHistoryItemList, and the
 * caller refreshes the view after changing it.
 */
package com.veltatix.photo.captureAndEdit.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;
import com.veltatix.photo.bean.LocalTopicTitleInfo;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ItemViewHolder> {
    private Context mContext;

    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistoryItemList = new ArrayList<>();

    private OnItemSelectedListener mOnItemSelectedListener;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setHistoryItemList(ArrayList<LocalTopicTitleInfo.TopicTitle> historyItemList) {
        // Replaces the list reference without notifying, so the caller must call
        // notifyDataSetChanged. A null list makes getItemCount fail.
        mHistoryItemList = historyItemList;
    }

    @Override
    public int getItemCount() {
        return mHistoryItemList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // A null entry is skipped, so nothing is bound for that row.
        final LocalTopicTitleInfo.TopicTitle topicTitle = mHistoryItemList.get(position);
        if (topicTitle == null) {
            return;
        }
        holder.mHistorySearchText.setText(topicTitle.getTopicTitleName());
        // The listeners keep the position from bind time. After rows are removed, the caller must
        // rebind them, or clicks report old indexes.
        holder.mDeleteSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onDeleteSearchHistory(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated into the parent with attach set to false, so the item keeps its layout
        // parameters and RecyclerView adds it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mHistorySearchText;
        ImageView mDeleteSearchHistory;

        public ItemViewHolder(View view) {
            super(view);
            mHistorySearchText = (TextView) view.findViewById(R.id.historySearchText);
            mDeleteSearchHistory = (ImageView) view.findViewById(R.id.deleteSearchHistory);
        }
    }


    /**
     * Implemented by the screen that owns the history list; both callbacks receive the clicked
     * row's position in the current list.
     */
    public interface OnItemSelectedListener {

        void onDeleteSearchHistory(int position);

        void onItemClick(View view, int position);
    }
}
