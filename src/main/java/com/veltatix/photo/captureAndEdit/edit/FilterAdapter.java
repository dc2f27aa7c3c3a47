/*
 * RecyclerView adapter that shows filters as FilterView items with single selection. m_selectedPos
 * holds the selected row, with -1 meaning none. A click, onClickPosition or setSelectedPos
 * refreshes both the old and the new row, so only one row is drawn as selected. Clicks and
 * onClickPosition also report the position to OnItemSelectedListener, while setSelectedPos changes
 * the highlight without notifying.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemViewHolder> {
    private ArrayList<FilterItemInfo> filterItemList = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;

    private Context mContext;

    private int m_selectedPos;


    public FilterAdapter(Context context) {
        mContext = context;
        m_selectedPos = -1;
        // options is a field initializer, so it already exists here even though it is declared
        // further down the class.
        options.circleCrop();
        options.placeholder(R.mipmap.package1);
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so callers must refresh it
     * themselves.
     */
    public void setFilterItemList(ArrayList<FilterItemInfo> mFilterItemList) {
        this.filterItemList = mFilterItemList;
    }

    public void setSelectedPos(int pos) {
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(pos);
    }

    public void onClickPosition(int pos) {
        if (null != mOnItemSelectedListener) {
            mOnItemSelectedListener.onItemSelected(pos);
        }
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(pos);
    }


    @Override
    public int getItemCount() {
        return filterItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder myViewHolder, final int position) {
        final FilterItemInfo mFilterItemInfo = filterItemList.get(position);
        // A null entry returns early, leaving the recycled view showing whatever it held before.
        if (null == mFilterItemInfo) {
            return;
        }
        String path = mFilterItemInfo.getImageCoverPath();
        int resId = mFilterItemInfo.getImageId();
        // The bundled resource icon is used only when there is no cover path and the id is
        // positive. Every other case, including an empty path with id 0, goes through Glide with
        // the circle crop and placeholder.
        if (TextUtils.isEmpty(path) && resId > 0) {
            myViewHolder.mItemView.setItemIcon(mFilterItemInfo.getImageId());
        } else {
            Glide.with(mContext).asBitmap().load(path).apply(options).into(myViewHolder.mItemView.getImageView());
        }

        myViewHolder.mItemView.setItemText(mFilterItemInfo.getName());
        // Colors are ARGB strings: the selected row gets white text, and other rows get gray.
        if (m_selectedPos == position) {
            myViewHolder.mItemView.setItemSelect("#ffffff", "#B352D3FF");
        } else {
            myViewHolder.mItemView.setItemUnSelect("#999cb0", "#00000000");
        }
        myViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.onItemSelected(position);
                }
                notifyItemChanged(m_selectedPos);
                m_selectedPos = position;
                notifyItemChanged(m_selectedPos);
            }
        });
    }

    RequestOptions options = new RequestOptions();

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(new FilterView(viewGroup.getContext()));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        FilterView mItemView;

        public ItemViewHolder(@NonNull FilterView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
