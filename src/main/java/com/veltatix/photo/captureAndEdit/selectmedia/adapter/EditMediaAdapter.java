/*
 * Shows clip thumbnails in a RecyclerView, highlights one selected row and reports taps to an
 * optional listener. The clip list may start as null, and either addData overload creates it on
 * first use. The selection lives in selectPos. Each bind reads it to show or hide the row's sign
 * view. A tap or setSelectPos changes it and redraws every row.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.utils.ClipInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditMediaAdapter extends RecyclerView.Adapter<EditMediaAdapter.MediaHolder> {
    private List<ClipInfo> data;
    private Context context;
    private final RequestOptions options;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first clip is marked once bound. It is
     * never checked against the list size.
     */
    private int selectPos = 0;

    public interface OnItemClickListener {
        void onItemClick(ClipInfo clipInfo,int position);
    }

    public EditMediaAdapter(List<ClipInfo> data,Context context) {
        this.data = data;
        this.context = context;
        // One options object is set up here and applied to every thumbnail load: cache all to
        // disk, center-crop, and show a placeholder drawable until the image arrives.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.bank_thumbnail_local);
    }

    /**
     * Appends one clip, creating the list if it is still null, then redraws all rows.
     */
    public void addData(ClipInfo clipInfo) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(clipInfo);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends ClipInfo> clipInfo) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(clipInfo);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_media,null));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        // The click listener is replaced on every bind, so it captures the position and clip as
        // they were at bind time.
        final int currentPos = position;
        final ClipInfo clipInfo = data.get(position);
        Glide.with(context).asBitmap().load(clipInfo.getFilePath())
                .apply(options).into(holder.ivCover);

        // INVISIBLE rather than GONE keeps the sign's layout space, so rows do not shift when the
        // selection moves.
        holder.sign.setVisibility(selectPos == position ? View.VISIBLE : View.INVISIBLE);
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(clipInfo,currentPos);
                }
                // The listener runs before this assignment, so getSelectPos inside the callback
                // still returns the old index. For example, with selectPos 0, tapping row 3 hides
                // row 0's sign and shows row 3's after the redraw.
                selectPos = currentPos;
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener ) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Moves the highlight from outside and redraws, without calling the click listener.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class MediaHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        View sign;
        View mainView;

        public MediaHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            sign = itemView.findViewById(R.id.sign);
            mainView = itemView.findViewById(R.id.item_main);
        }
    }
}
