/*
 * Shows images and videos from MediaInfo entries as a grid or a horizontal strip, each with a
 * Glide thumbnail and, for videos, a duration; horizontal mode also shows a date text. On an
 * image, tapping the selection badge goes to OnItemClickListener and tapping elsewhere goes to
 * OnItemShowListener. On a video, tapping anywhere goes to OnItemClickListener. When mSelectMax is
 * not 1, checked images get a mask and a selected icon, and callers reset or renumber the checked
 * state through updateSingleSelectData and updateMultiSelectData. Each row is tagged with its
 * media path, so performClickItem can find a visible row by path and simulate a tap.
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
import com.veltatix.photo.captureAndEdit.custom.RoundImageView;
import com.veltatix.photo.captureAndEdit.utils.MediaInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before updateData, which swaps in the caller's list
     * reference.
     */
    private List<MediaInfo> mMediaData = new ArrayList<>();
    /**
     * A value of 1 means single selection, and onBindViewHolder then skips drawing the check
     * state.
     */
    private int mSelectMax = 1;
    private Context mContext;
    /**
     * View type ids returned by getItemViewType; both types inflate the same layout.
     */
    private int mSquareType = 0;
    private int mHorizontalType = 1;
    private boolean mHorizontal;
    /**
     * Kept so performClickItem can scan the rows currently attached to it.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mClickListener;
    private OnItemShowListener mShowListener;

    public MediaAdapter(Context context, RecyclerView recyclerView, boolean horizontal) {
        mContext = context;
        mRecyclerView = recyclerView;
        mHorizontal = horizontal;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        mShowListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void updateData(List<MediaInfo> list) {
        mMediaData = list;
        notifyDataSetChanged();
    }

    /**
     * Unchecks every entry and rebinds, so no row keeps a mask or a selected icon.
     */
    public void updateSingleSelectData() {
        if (mMediaData == null) {
            return;
        }
        for (MediaInfo info : mMediaData) {
            info.setChecked(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Closes the gap left by a removed selection number: each checked entry numbered above
     * deletePosition moves down by one. For example, checked numbers 1, 3 and 4 with
     * deletePosition 2 become 1, 2 and 3. No rows are rebound here.
     */
    public void updateMultiSelectData(int deletePosition) {
        if (mMediaData == null) {
            return;
        }
        for (MediaInfo info : mMediaData) {
            if (info.isChecked()) {
                if (info.getNum() > deletePosition) {
                    info.setNum(info.getNum() - 1);
                }
            }
        }
    }

    /**
     * Only rows attached to the RecyclerView are searched, so a path whose row is scrolled out of
     * view triggers nothing; the first row with a matching tag is clicked and the search stops.
     */
    public void performClickItem(String path) {
        for (int n = 0; n < mRecyclerView.getChildCount(); n ++) {
            View view = mRecyclerView.getChildAt(n);
            if (view == null) {
                continue;
            }
            String tagPath = view.getTag().toString();
            if (path.equals(tagPath)) {
                view.performClick();
                break;
            }
        }
    }

    public void setSelectMax(int selectMax) {
        this.mSelectMax = selectMax;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Horizontal adapters report type 1 and the others type 0; onCreateViewHolder ignores the
        // type, so the two values only keep recycled views of the two modes apart.
        if (mHorizontal) {
            return mHorizontalType;
        } else {
            return mSquareType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mMediaData == null) {
            return;
        }
        if (position < 0 || position >= mMediaData.size()) {
            return;
        }
        MediaInfo info = mMediaData.get(position);
        if (info == null) {
            return;
        }

        // This path tag is what performClickItem matches against.
        holder.itemView.setTag(info.getPath());
        RequestOptions requestOptions = new RequestOptions();//图片要缩放的目标大小、多媒体的缩略图一样
        requestOptions.override(150, 150);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext).asBitmap().load(info.getPath()).apply(requestOptions).into(holder.item_image_bg);

        // A MIME type containing "image/" marks a picture; any other type is handled as a video.
        if (info.getPictureType().contains("image/")) {
            holder.item_duration.setVisibility(View.GONE);
            holder.item_datetime.setVisibility(View.GONE);
            holder.item_image_select_yes.setVisibility(View.VISIBLE);
            holder.item_top_mask.setVisibility(View.VISIBLE);

        } else {
            // Video rows hide the image mask, the top mask and the selection badge, and show the
            // formatted duration instead.
            holder.item_image_mask.setVisibility(View.GONE);
            holder.item_duration.setVisibility(View.VISIBLE);
            holder.item_datetime.setVisibility(View.VISIBLE);
            holder.item_top_mask.setVisibility(View.GONE);
            holder.item_image_select_yes.setVisibility(View.GONE);
            long duration = info.getDuration();
            String convert = formatTimeWithMs(duration);
            holder.item_duration.setText(convert);
        }

        // Horizontal mode shows the date on every row, overriding the GONE set for pictures above.
        if (mHorizontal) {
            holder.item_datetime.setVisibility(View.VISIBLE);
            holder.item_datetime.setText(info.getDatetime());
        }

        // Check state is drawn only in multi-select mode and only for pictures: a checked picture
        // gets the mask and the selected icon, and an unchecked one gets neither.
        if (mSelectMax != 1) {
            if (info.getPictureType().contains("image/")) {
                if (info.isChecked()) {
                    holder.item_image_mask.setVisibility(View.VISIBLE);
                    holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_select);
                } else {
                    holder.item_image_mask.setVisibility(View.GONE);
                    holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_noselect);
                }
            }
        }

        // Listeners are attached only when a click listener is set; pictures get separate
        // listeners for the badge and for the whole row.
        if (mClickListener != null) {
            if (info.getPictureType().contains("image/")) {
                holder.item_image_select_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = position;
                        mClickListener.onItemClick(view, pos, mMediaData.get(pos));
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = position;
                        // Tapping the body of a picture goes to the show listener rather than the
                        // click listener.
                        mShowListener.onItemShow(view, pos, mMediaData.get(pos));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = position;
                        mClickListener.onItemClick(view, pos, mMediaData.get(pos));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMediaData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView item_image_bg;
        TextView item_duration;
        TextView item_datetime;
        View item_image_mask;
        View item_top_mask;
        ImageView item_image_select_yes;

        public ViewHolder(View view) {
            super(view);
            item_image_bg = view.findViewById(R.id.item_image);
            item_image_select_yes = view.findViewById(R.id.item_select_yes_image);
            item_duration = view.findViewById(R.id.item_duration);
            item_datetime = view.findViewById(R.id.item_datetime);
            item_image_mask = view.findViewById(R.id.image_mask);
            item_top_mask = view.findViewById(R.id.top_mask);
        }
    }

    /**
     * Formats milliseconds as "mm:ss", or as "h:mm:ss" from one hour up; zero, negative values and
     * values of a full day or more give "00:00".
     */
    public String formatTimeWithMs(long duration) {
        if (duration <= 0 || duration >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        // Rounds to the nearest second. For example, 61,500 ms gives 61.5 plus 0.5, which is 62
        // seconds and formats as "01:02", and 3,725,000 ms gives 3725 seconds, which formats as
        // "1:02:05".
        int totalSeconds = (int) (duration / 1000.0f + 0.5d);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // Formats with the device's default locale, so digits follow that locale.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MediaInfo mediaInfo);
    }

    public interface OnItemShowListener {
        void onItemShow(View view, int position, MediaInfo mediaInfo);
    }
}
