/*
 * Lists beauty items in a RecyclerView with one selectable entry and an enabled state. setEnable
 * switches between dimmed rows that ignore clicks and opaque clickable rows, and it clears the
 * selection. A click while enabled moves the highlight and reports the position and item name to
 * the listener. setSelectPos changes the selection without redrawing any row.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;
import com.veltatix.photo.data.BeautyItemInfo;

import java.util.ArrayList;
import java.util.List;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Integer.MAX_VALUE means no selection: it never equals a bound position, and getSelectItem
     * treats it as out of range.
     */
    private int mSelectedPos = Integer.MAX_VALUE;
    private ArrayList<BeautyItemInfo> mDataList;
    private OnItemClickListener mClickListener;
    private boolean mIsEnable = false;

    public BeautyAdapter(Context context, ArrayList data) {
        mContext = context;
        mDataList = data;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
        // Clearing the selection and rebinding every row applies the new alpha and removes the
        // highlight. getSelectItem then returns null until the next click.
        mSelectedPos = Integer.MAX_VALUE;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return mSelectedPos;
    }

    public void setSelectPos(int pos) {
        mSelectedPos = pos;
    }

    public BeautyItemInfo getSelectItem() {
        if (mDataList == null || mSelectedPos < 0 || mSelectedPos >= mDataList.size()) {
            return null;
        }
        return mDataList.get(mSelectedPos);
    }

    public BeautyItemInfo getItem(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (mDataList == null) {
            return null;
        }
        // Returns the first item whose name equals the given one exactly. Null entries are
        // skipped, and an empty or null name matches nothing.
        for (int i = 0; i < mDataList.size(); i++) {
            BeautyItemInfo info = mDataList.get(i);
            if (info != null) {
                if (name.equals(info.name)) {
                    return info;
                }
            }
        }
        return null;
    }

    public List<BeautyItemInfo> getItems() {
        return mDataList;
    }

    public  void resetBeautyDefaultValue() {
        if (mDataList == null) {
            return;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            BeautyItemInfo info = mDataList.get(i);
            // No notify call follows, because rows display only the icon and name and so need no
            // rebind.
            info.strength = info.defaultStrength;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_shape_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int tmpPosition) {
        if (mIsEnable) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.6f);
        }
        final BeautyItemInfo item = mDataList.get(tmpPosition);
        holder.shape_icon.setImageResource(item.resId);
        holder.shape_name.setText(item.name);

        // Every other row gets the unselected background, so a recycled view cannot keep the
        // highlight.
        if (mSelectedPos == tmpPosition) {
            holder.shape_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rect_blue_coner_border_selected));
        } else {
            holder.shape_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fx_item_radius_shape_unselect));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEnable) {
                    return;
                }
                // With no listener set, a click changes nothing, not even the highlight. The old
                // row is redrawn before mSelectedPos moves and the new row after it, so moving
                // from 2 to 5 rebinds rows 2 and 5.
                if (mClickListener != null) {
                    notifyItemChanged(mSelectedPos);
                    mSelectedPos = tmpPosition;
                    notifyItemChanged(mSelectedPos);
                    mClickListener.onItemClick(v, tmpPosition, item.name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView shape_icon;
        private TextView shape_name;

        public ViewHolder(View view) {
            super(view);
            shape_icon = (ImageView) view.findViewById(R.id.shape_icon);
            shape_name = (TextView) view.findViewById(R.id.shape_txt);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String key);
    }
}
