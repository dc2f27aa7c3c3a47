/*
 * Shows a reorderable list of chosen media in which each row has a thumbnail, a duration label, a
 * delete button and a highlight for the selected row. Rows come from a MediaData list whose
 * entries carry a 1-based position, which the adapter renumbers after removals and swaps. Taps,
 * deletions and completed moves are reported to an OnSelectedMediaListener.
 * SimpleItemTouchHelperCallback drives dragging through onItemMove, onItemSelect and onItemClear.
 * selectedPosition is shared by click handling, binding and dragging, so the highlight follows the
 * tapped or moved row.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.photo.R;
import com.veltatix.photo.captureAndEdit.selectmedia.bean.MediaData;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectMeidiaAdapter extends RecyclerView.Adapter<SelectMeidiaAdapter.SelectedMediaHolder> implements ItemTouchHelperAdapter{
    private Context context;
    /**
     * Replaced by the constructor's list, so the adapter edits the caller's list directly and
     * changes show up on both sides.
     */
    private List<MediaData> mediaData = new ArrayList<>();
    /**
     * Adapter position of the highlighted row; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Decides whether each row's delete button is shown; takes effect on the next bind.
     */
    private boolean deleteFlag = true;
    /**
     * When false, no row shows the highlight even if selectedPosition matches.
     */
    private boolean selectFlag = true;
    private OnSelectedMediaListener onSelectedMediaListener;
    public SelectMeidiaAdapter(List<MediaData> mediaData, Context context) {
        this.mediaData = mediaData;
        this.context = context;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setOnSelectedMediaListener(OnSelectedMediaListener onSelectedMediaListener) {
        this.onSelectedMediaListener = onSelectedMediaListener;
    }

    /**
     * Clears the current list before copying data in, so passing the list returned by getData
     * would leave it empty. Positions are not renumbered here.
     */
    public void setMediaData(List<MediaData> data){
        this.mediaData.clear();
        mediaData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds each incoming entry whose path is not already present, matching with TextUtils.equals
     * so two null paths count as equal. Afterwards every entry whose isState() is false is
     * dropped, new ones included, and the rest are renumbered from 1. Example: [a, b] plus [b, c]
     * gives [a, b, c]; if b's state is false the result is [a, c] with positions 1 and 2.
     */
    public void addMediaData(List<MediaData> data){
        for (MediaData model : data) {
            boolean isAdded = false;
            for (int i = 0; i < mediaData.size(); i++) {
                if (TextUtils.equals(model.getPath(), mediaData.get(i).getPath())) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                mediaData.add(model);
            }

        }

        // 将最新预览列表之外的 数据从之前的列表中移除
        for(int i = mediaData.size() - 1; i >= 0; i--) {
            if(!mediaData.get(i).isState()){
                mediaData.remove(i);
            }
        }
        refreshMediaDataPosition();
        notifyDataSetChanged();
    }

    @Override
    public SelectedMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedMediaHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_media, null));
    }



    @Override
    public void onBindViewHolder(final SelectedMediaHolder holder, final int position) {
        final MediaData data = mediaData.get(position);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound one, because
                // earlier removals or moves shift rows without rebinding this one; NO_POSITION
                // means no valid position, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Removal and renumbering happen before notifyItemRemoved and the callback, so the
                // listener sees the shortened, renumbered list and receives the removed entry.
                MediaData model = mediaData.remove(pos);
                refreshMediaDataPosition();
                notifyItemRemoved(pos);
                if (onSelectedMediaListener != null){
                    onSelectedMediaListener.onDeletePosition(pos, model);
                }
            }
        });

        holder.ivDelete.setVisibility(deleteFlag ? View.VISIBLE:View.GONE);
        holder.itemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap on the row that is already selected fires onDoubleClick with its entry
                // after onItemClickListener. selectedPosition is updated even without a listener,
                // and the full refresh moves the highlight.
                if (onSelectedMediaListener != null){
                    onSelectedMediaListener.onItemClickListener(pos);
                    if (selectedPosition == pos){
                        onSelectedMediaListener.onDoubleClick(mediaData.get(pos));
                    }
                }
                selectedPosition = pos;
                notifyDataSetChanged();
            }
        });

        String path = data.getPath();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.bank_thumbnail_local);

        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(holder.ivBg);
        holder.ivSelectedBg.setVisibility(selectedPosition == position && selectFlag ? View.VISIBLE:View.GONE);
        // getDuration() is divided by 1000 and truncated, e.g. 65400 becomes 65, before
        // TimeUtil.secToTime formats it.
        int duration = (int) (data.getDuration() / 1000);
        holder.tvTime.setText(TimeUtil.secToTime(duration));
    }

    /**
     * Positions are 1-based: index 0 gets 1, index 1 gets 2, and so on.
     */
    public void refreshMediaDataPosition(){
        for (int i = 0; i < mediaData.size(); i++) {
            MediaData data = mediaData.get(i);
            data.setPosition(i + 1);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return mediaData == null ? 0 :mediaData.size();
    }

    /**
     * The two entries take each other's 1-based position before the list swap. For example, moving
     * index 0 onto index 2 gives the first entry position 3 and the third entry position 1, then
     * they trade places. Both highlight overlays are hidden, the selection follows to toPos, and
     * the dragged view's scale is reset before onItemMoveSuccess fires. ItemTouchHelper may call
     * this several times during one drag.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        int fromPos = fromHolder.getAdapterPosition();
        int toPos = toHolder.getAdapterPosition();
        if (fromPos < mediaData.size() && toPos < mediaData.size()){
            mediaData.get(fromPos).setPosition(toPos + 1);
            mediaData.get(toPos).setPosition(fromPos + 1);
            Collections.swap(mediaData, fromPos , toPos);
            notifyItemMoved(fromPos, toPos);
        }
        if (fromHolder instanceof SelectedMediaHolder && toHolder instanceof SelectedMediaHolder){
            ((SelectedMediaHolder) fromHolder).ivSelectedBg.setVisibility(View.GONE);
            ((SelectedMediaHolder) toHolder).ivSelectedBg.setVisibility(View.GONE);
        }
        selectedPosition = toPos;
        onItemClear(fromHolder);
        if (onSelectedMediaListener != null){
            onSelectedMediaListener.onItemMoveSuccess();
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // Enlarges the dragged row to 1.2 times its size; onItemClear restores it to 1.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }

    /**
     * Left empty; the drag callback enables no swipe direction.
     */
    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {

    }

    public class SelectedMediaHolder extends RecyclerView.ViewHolder{
        private ImageView ivBg;
        private ImageView ivSelectedBg;
        private View ivDelete;
        private View itemMain;
        private TextView tvTime;
        public SelectedMediaHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.item_iv);
            ivSelectedBg = itemView.findViewById(R.id.item_selected_bg);
            ivDelete = itemView.findViewById(R.id.item_delete);
            itemMain = itemView.findViewById(R.id.item_main);
            tvTime = itemView.findViewById(R.id.item_time);
        }
    }

    public interface OnSelectedMediaListener{
        void onDeletePosition(int deletePosition, MediaData mediaData);
        void onItemMoveSuccess();
        void onItemClickListener(int position);
        void onDoubleClick(MediaData data);
    }

    /**
     * Returns the adapter's own list; changes made through it reach the RecyclerView only after a
     * notify call.
     */
    public List<MediaData> getData(){
        return this.mediaData;
    }

    /**
     * Refreshes every row so the highlight moves to the new position; -1 clears it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }
}
