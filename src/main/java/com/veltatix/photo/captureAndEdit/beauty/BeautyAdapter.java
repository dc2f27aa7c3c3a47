/*
 * Binds beauty entries to grid cells, each showing a name and a 0 to 100 seek bar set from the
 * entry's stored value. Slider moves go to one optional listener together with the item's
 * position. This adapter never writes the new progress back into the entry. Each cell is sized to
 * half of the screen width minus 25 dp, so that two fit per row.
 */
package com.veltatix.photo.captureAndEdit.beauty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.libbase.base.MSBaseApp;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.photo.R;

import java.util.ArrayList;

/**
 * 美颜的条目适配器
 * Beauty item adapter
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ItemViewHolder> {

    // 当前上下文
    // Current context
    private Context mContext;

    // 美颜条目数据
    // Beautifying Entry Data
    private ArrayList<BeautyDataInfo> beautyDataInfoList = new ArrayList<>();

    public BeautyAdapter() {
        // Inflation uses the application context rather than the hosting activity's.
        mContext = MSBaseApp.getApp();
    }

    public void setBeautyDataInfoList(ArrayList<BeautyDataInfo> beautyDataInfoList) {
        // Keeps the caller's list by reference and does not notify; a later notifyDataSetChanged
        // is needed to redraw.
        this.beautyDataInfoList = beautyDataInfoList;
    }

    @Override
    public int getItemCount() {
        return beautyDataInfoList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final BeautyDataInfo beautyDataInfo = beautyDataInfoList.get(position);
        if (beautyDataInfo == null) {
            return;
        }
        holder.beautyFxName.setText(beautyDataInfo.getBeautyFxName());
        // Clearing the old listener first stops setProgress on a recycled holder from reporting
        // the new item's value as a change to the listener.
        holder.beautySeekBar.setOnSeekBarChangeListener(null);
        // The max is set before the progress, so stored values are clamped against 0 to 100.
        holder.beautySeekBar.setMax(100);
        holder.beautySeekBar.setProgress(beautyDataInfo.getBeautyFxValue());
        holder.beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                holder.beautySeekBar.setProgress(progress);
                if (mOnItemSelectedListener != null) {
                    // position is the one captured at bind time; fromUser is not checked, but
                    // bind-time setProgress runs with no listener attached, so only later changes
                    // are reported.
                    mOnItemSelectedListener.onSeekBarChange(seekBar, progress, position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.beauty_item, parent, false);
        int screenWidth = ScreenUtils.getScreenWidth(MSBaseApp.getApp());
        // 每行两个条目 Two items per row
        int caWidth = (screenWidth - ScreenUtils.dip2px(mContext, 25)) / 2;
        ViewGroup.LayoutParams vlp = v.getLayoutParams();
        // Relies on the inflated view having layout params, which inflating with a parent and
        // attachToRoot false provides.
        vlp.width = caWidth;
        v.setLayoutParams(vlp);
        return new ItemViewHolder(v);
    }

    /**
     * Interface that handles listener changes in items
     *
     * 处理项目中的侦听器更改的接口
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * 设置条目按钮设置接口
     * Setting the entry button setting interface
     * @param listener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    /**
     * Item change listener interface
     * 项更改侦听器接口
     */
    public interface OnItemSelectedListener {
        /**
         * position is the index in the adapter's list at bind time, which BeautyView uses to pick
         * the value mapping.
         */
        void onSeekBarChange(View view, int progress, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView beautyFxName;
        private SeekBar beautySeekBar;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            beautyFxName = (TextView) itemView.findViewById(R.id.beautyFxName);
            beautySeekBar = (SeekBar) itemView.findViewById(R.id.beautySeekBar);
        }
    }

}
