/*
 * Builds each draft row in code as one horizontal strip: a content area exactly as wide as the
 * list, then an 80 dp delete label after it, so the label sits past the visible edge until the row
 * is scrolled sideways. The list comes in through setTimelineDataList, which sends no change
 * notice, so callers must notify after swapping it. Binding resets the row's scroll, fills the
 * title and save time, and loads the cover with Glide.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltatix.photo.R;
import com.veltatix.photo.utils.TimelineData;

import java.util.ArrayList;

/**
 * One row per draft: its cover, its description (or the drafts title when it has none), its save
 * time, and the delete button that DeleteRecyclerView slides into view.
 */
public class LocalDraftAdapter extends RecyclerView.Adapter<LocalDraftAdapter.DraftHolder> {
    /**
     * Used for resources, strings, dp conversion and as the Glide context.
     */
    private final Context mContext;
    /**
     * Replaced as a whole by setTimelineDataList and may then be null, which getItemCount treats
     * as an empty list.
     */
    private ArrayList<TimelineData> mTimelineDataList = new ArrayList<>();

    public LocalDraftAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it appear at the next notify;
     * nothing is notified here.
     */
    public void setTimelineDataList(ArrayList<TimelineData> timelineDataList) {
        mTimelineDataList = timelineDataList;
    }

    /**
     * Converts dp to pixels for the screen density, truncating the fraction: 96 dp at density 2.75
     * gives 264 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public DraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The content area needs a fixed pixel width so the delete label falls outside the visible
        // width; before the RecyclerView is laid out its width is 0, so the screen width stands
        // in.
        int rowWidth = parent.getWidth() > 0 ? parent.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)));

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(dp(16), 0, dp(16), 0);
        // A width equal to the row's visible width pushes the delete view that follows off-screen
        // to the right.
        row.addView(content, new LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.DKGRAY);
        content.addView(cover, new LinearLayout.LayoutParams(dp(64), dp(80)));
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(12), 0, 0, 0);
        // Width 0 with weight 1 gives the texts all the space left after the 64 dp cover and the
        // paddings.
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView title = new TextView(mContext);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setSingleLine(true);
        texts.addView(title);
        TextView info = new TextView(mContext);
        info.setTextColor(0xFF999CB0);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(info);

        TextView delete = new TextView(mContext);
        delete.setText(R.string.delete);
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(0xFFFC3E5A);
        // Added after the content, so it comes into view only as the row is scrolled left, by at
        // most 80 dp.
        row.addView(delete, new LinearLayout.LayoutParams(dp(80), ViewGroup.LayoutParams.MATCH_PARENT));
        // The delete view is not kept in the holder, and this adapter sets no click handler on it.
        return new DraftHolder(row, cover, title, info);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftHolder holder, int position) {
        TimelineData data = mTimelineDataList.get(position);
        // A recycled row may still be scrolled from an earlier item with its delete label showing;
        // scrolling back to 0 hides it. This runs before the null check, so null entries are reset
        // as well.
        holder.itemView.scrollTo(0, 0);
        // For a null entry the recycled holder keeps whatever title, time and cover it showed
        // before.
        if (data == null) {
            return;
        }
        String description = data.getVideoDescription();
        // A null or empty description falls back to the local draft string.
        holder.mTitle.setText(TextUtils.isEmpty(description) ? mContext.getString(R.string.local_draft) : description);
        // Formatted to the minute with a 24-hour clock.
        String time = DateFormat.format("yyyy-MM-dd HH:mm", data.getSaveDraftTime()).toString();
        holder.mInfo.setText(time);
        String cover = data.getM_coverPath();
        // Without a cover path, the video's first frame is shown instead.
        if (TextUtils.isEmpty(cover)) {
            cover = data.getVideoFirstFramePath();
        }
        Glide.with(mContext).load(cover).centerCrop().into(holder.mCover);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setTimelineDataList.
        return mTimelineDataList == null ? 0 : mTimelineDataList.size();
    }

    /**
     * Holds only the three views whose content changes from draft to draft.
     */
    static class DraftHolder extends RecyclerView.ViewHolder {
        final ImageView mCover;
        final TextView mTitle;
        final TextView mInfo;

        DraftHolder(ViewGroup itemView, ImageView cover, TextView title, TextView info) {
            super(itemView);
            mCover = cover;
            mTitle = title;
            mInfo = info;
        }
    }
}
