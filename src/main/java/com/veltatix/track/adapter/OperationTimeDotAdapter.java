/*
 * Builds the labels of a timeline ruler and shows each as one fixed-width RecyclerView item.
 * setData and updateScale pick a zoom band from the scale in createTimeDot, which fills the label
 * list and sets mItemWidth so that each second still spans about mSecondWidth. updateDuration and
 * updateDxDuration grow or trim that list in place at the current scale. onBindViewHolder applies
 * mItemWidth to each bound view. Until setData runs, the update methods work from scale 0 and
 * duration 0.
 */
package com.veltatix.track.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.track.R;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OperationTimeDotAdapter extends RecyclerView.Adapter<OperationTimeDotAdapter.DotHolder> {
    private List<String> mDotList;
    //item的宽度
    private int mItemWidth;
    /**
     * Width of one second of timeline; each zoom band multiplies or divides it to get mItemWidth.
     */
    private int mSecondWidth;
    /**
     * Scale and duration the current list was built from; the update methods compare against them.
     */
    private float mScale;
    private long mDuration;

    public OperationTimeDotAdapter(int secondWidth) {
        this.mSecondWidth = secondWidth;
        mDotList = new ArrayList<>();
    }

    private List<String> createTimeDot(float scale, long duration) {
        return createTimeDot(0, scale, duration);
    }

    /**
     * Below scale 2 each item covers 8, 4, 2 or 1 seconds and is that many second widths wide.
     * From 2 up each second is split into 2, 4, 6, 12 or 20 items, each mSecondWidth divided by
     * that count, with integer division dropping any remainder. For example, scale 5 gives items
     * of mSecondWidth/4, and each middle second yields dot, label, dot, 15f.
     */
    private List<String> createTimeDot(int begin, float scale, long duration) {
        List<String> dotList = new ArrayList<>();
        if (scale < 0.3) {
            mItemWidth = mSecondWidth * 8;
            dotList = createZoomDot(begin, 8, duration);
        } else if (scale >= 0.3 && scale < 0.5) {
            mItemWidth = mSecondWidth * 4;
            dotList = createZoomDot(begin, 4, duration);
        } else if (scale >= 0.5 && scale < 0.8) {
            mItemWidth = mSecondWidth * 2;
            dotList = createZoomDot(begin, 2, duration);
        } else if (scale >= 0.8 && scale < 2) {
            mItemWidth = mSecondWidth * 1;
            dotList = createZoomDot(begin, 1, duration);
        } else if (scale >= 2 && scale < 4) {
            mItemWidth = mSecondWidth / 2;
            dotList = createZoomDot(begin, 0, 0, duration);
        } else if (scale >= 4 && scale < 6) {
            mItemWidth = mSecondWidth / 4;
            dotList = createZoomDot(begin, 15, 1, duration);
        } else if (scale >= 6 && scale < 8) {
            mItemWidth = mSecondWidth / 6;
            dotList = createZoomDot(begin, 10, 2, duration);
        } else if (scale >= 8 && scale < 13) {
            mItemWidth = mSecondWidth / 12;
            dotList = createZoomDot(begin, 5, 5, duration);
        } else if (scale >= 13) {
            mItemWidth = mSecondWidth / 20;
            dotList = createZoomDot(begin, 3, 9, duration);
        }
        return dotList;
    }

    /**
     * @param second     当前展示秒
     * @param secondStep 间隔秒
     */
    private List<String> createZoomDot(int second, int secondStep, long duration) {
        List<String> dotList = new ArrayList<>();
        //向下取整，防止为1帧时 差一帧显示
        int dura = (int)Math.floor(duration + 1);
        // The loop runs through second duration itself, labelling multiples of twice the step and
        // putting dots between them: step 8 with duration 40 labels 0, 16 and 32 and puts dots at
        // 8, 24 and 40.
        for (int i = second; i < dura; i += secondStep) {
            if (i % (secondStep * 2) == 0) {
                dotList.add(TrackUtils.sec2Time(i));
            } else {
                dotList.add("  .");
            }
        }
        return dotList;
    }

    /**
     * @param second     当前展示秒
     * @param secondStep 间隔秒
     * @param step       间隔帧数
     */
    private List<String> createZoomDot(int second, int secondStep, int step, long duration) {
        List<String> commonDot = getCommonDot(secondStep, step);
        List<String> dotList = new ArrayList<>();
        //向下取整，防止为1帧时 差一帧显示
        int dura = (int)Math.floor(duration + 1);
        // A middle second yields a dot, its label and the getCommonDot tail. Second 0 has no
        // leading dot and step 0 adds none, so with (10, 2) a middle second gives six items,
        // matching mSecondWidth / 6.
        for (int i = second; i < dura; i++) {
            if (step > 0 && i > 0) {
                dotList.add("  .");
            }
            dotList.add(TrackUtils.sec2Time(i));
            //最后一秒了就不加尾数帧数标记了
            if (i != dura - 1) {
                // Leaving the tail off the last second keeps a shorter ruler a prefix of a longer
                // one at the same scale.
                dotList.addAll(commonDot);
            }
        }
        return dotList;
    }

    /**
     * Returns step pairs of a dot and a frame count for k = secondStep up to secondStep*step; for
     * example, (5, 5) gives ten items ending at 25f. A zero product, which the 2-to-4 band passes,
     * gives a single dot.
     */
    private List<String> getCommonDot(int secondStep, int step) {
        List<String> addData = new ArrayList<>();
        int maxStep = secondStep * step;
        if (maxStep == 0) {
            addData.add("  .");
            return addData;
        }
        for (int k = secondStep; k <= maxStep; k += secondStep) {
            addData.add("  .");
            addData.add(k + "f");
        }
        return addData;
    }

    public void addData(@NonNull String data) {
        this.mDotList.add(data);
        this.notifyItemInserted(this.mDotList.size() - 1);
        this.compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<String> newData) {
        this.mDotList.addAll(newData);
        this.notifyItemRangeInserted(this.mDotList.size() - newData.size(), newData.size());
        this.compatibilityDataSizeChanged(newData.size());
    }

    /**
     * Forces a full refresh when the list size equals size: after an add that means the list was
     * empty before, and after a removal (size 0) it means the list is now empty.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = this.mDotList == null ? 0 : this.mDotList.size();
        if (dataSize == size) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only the first equal item goes, so a repeated filler dot matches its earliest occurrence.
     */
    public void remove(String data) {
        int position = this.mDotList.indexOf(data);
        if (position >= 0) {
            this.remove(position);
        }

    }

    /**
     * Out-of-range positions are ignored; items after the removed one are rebound for their new
     * positions.
     */
    public void remove(int position) {
        if (position >= 0 && position < this.mDotList.size()) {
            this.mDotList.remove(position);
            this.notifyItemRemoved(position);
            this.compatibilityDataSizeChanged(0);
            this.notifyItemRangeChanged(position, this.mDotList.size() - position);
        }
    }

    public void setData(float scale, long duration) {
        mDuration = duration;
        mScale = scale;
        mDotList.clear();
        mDotList.addAll(createTimeDot(mScale, mDuration));
        this.notifyDataSetChanged();
    }

    /**
     * Returns without rebuilding if both the scale and the second width are unchanged.
     */
    public void updateScale(float scale, int secondWidth) {
        if (mScale == scale && secondWidth == mSecondWidth) {
            return;
        }
        mSecondWidth = secondWidth;
        mScale = scale;
        mDotList.clear();
        mDotList.addAll(createTimeDot(mScale, mDuration));
        this.notifyDataSetChanged();
    }

    /**
     * dtDuration is a signed change applied to the current duration.
     */
    public void updateDxDuration(long dtDuration) {
        Log.d("Operation", "updateDxDuration dura:" + dtDuration + " mDura=" + mDuration);
        long dura = dtDuration + mDuration;
        updateDuration(dura);
    }

    public void updateDuration(long duration) {
        Log.d("Operation", "updateDxDuration dura:" + duration + " mDura=" + mDuration);
        if (duration == mDuration) {
            return;
        }
        // The current items are the start of a ruler built up to the new duration, or that ruler
        // is the start of them.
        List<String> data = createTimeDot(mScale, duration);
        if (duration - mDuration < 0) {
            // Only the items that ruler holds stay.
            for (int i = data.size(); i < getData().size(); i++) {
                // The i-- holds i at data.size() while each removal shifts the tail down, so
                // removal repeats until the sizes match.
                remove(i);
                i--;
            }
        } else {
            // Appends what that ruler holds beyond the current items.
            addData(data.subList(getData().size(), data.size()));
        }
        // Set only after patching, since the branch above compares against the old value.
        mDuration = duration;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public long getDuration() {
        return mDuration;
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_dot, parent, false);
        return new DotHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DotHolder holder, int position) {
        // New or recycled views whose laid-out width differs from mItemWidth, including ones not
        // yet laid out, get their layout width reset.
        if (holder.itemView.getWidth() != mItemWidth) {
            setLayoutParams(holder.itemView);
        }
        holder.mTvDot.setText(getItem(position));
    }

    private void setLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = mItemWidth;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the adapter's notifications.
     */
    public List<String> getData() {
        return this.mDotList;
    }

    /**
     * Out-of-range positions give an empty string instead of throwing.
     */
    public String getItem(int position) {
        if (position >= 0 && position < this.mDotList.size()) {
            return this.mDotList.get(position);
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return this.mDotList.size();
    }

    static class DotHolder extends RecyclerView.ViewHolder {
        TextView mTvDot;

        DotHolder(@NonNull View itemView) {
            super(itemView);
            mTvDot = itemView.findViewById(R.id.tv_dot);
        }
    }
}
