/*
 * Shows a list of GroupInfo entries as RecyclerView rows, each with a Glide thumbnail, the group's
 * name and its size. Callers pass a new list through updateData, which redraws every row. They
 * register an OnItemClickListener before rows are bound, so that tapping a row reports its
 * position and GroupInfo.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before the first updateData call;
     * updateData replaces this reference instead of copying entries into it.
     */
    private List<GroupInfo> mGroupData = new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mClickListener;

    /**
     * Only the context is kept; it later scopes each Glide thumbnail request.
     */
    public GroupAdapter(Context context, RecyclerView recyclerView, boolean horizontal) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Swaps in the caller's list and asks the RecyclerView to rebind every row, since no finer
     * change notification is given.
     */
    public void updateData(List<GroupInfo> list) {
        mGroupData = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list, an out-of-range position or a null entry returns early, so a recycled row
        // keeps whatever it showed before.
        if (mGroupData == null) {
            return;
        }
        if (position < 0 || position >= mGroupData.size()) {
            return;
        }
        GroupInfo info = mGroupData.get(position);
        if (info == null) {
            return;
        }

        // Each thumbnail is decoded at 150 by 150 pixels and center-cropped. Both the source and
        // the transformed result are cached on disk, and a local placeholder shows until loading
        // finishes.
        RequestOptions requestOptions = new RequestOptions();//图片要缩放的目标大小、多媒体的缩略图一样
        requestOptions.override(150, 150);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext).asBitmap().load(info.getDispalyImagePath()).apply(requestOptions).into(holder.item_image);

        holder.item_name.setText(info.getGroupName());
        // Concatenating with an empty string turns the numeric size into text; passing an int
        // alone to setText would be read as a string resource id.
        holder.item_num.setText("" + info.getGroupSize());
        // The listener is attached only if one was set before this row was bound; a listener
        // registered later takes effect once rows are rebound.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is used to look up the list entry at the
                    // moment of the tap.
                    int pos = position;
                    mClickListener.onItemClick(view, pos, mGroupData.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mGroupData.size();
    }

    /**
     * Holds the three child views of group_image_item so each bind skips repeated findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_name;
        TextView item_num;

        public ViewHolder(View view) {
            super(view);
            item_image = view.findViewById(R.id.item_Image);
            item_name = view.findViewById(R.id.item_name);
            item_num = view.findViewById(R.id.item_number);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, GroupInfo groupInfo);
    }
}
