/*
 * Shows five beauty sliders in a two-column grid and keeps them in step with the shared
 * TimelineData. Construction inflates the layout and builds the five entries at value 0, but the
 * adapter only exists after initRecyclerView is called; until then notifyDataSetChanged does
 * nothing. A slider move is mapped by list position to a float, stored in TimelineData and passed
 * to the OnBeautifyListener with the entry's id. updateBeautyFxData applies the reverse mapping to
 * refresh the sliders from TimelineData.
 */
package com.veltatix.photo.captureAndEdit.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.photo.R;
import com.veltatix.photo.utils.TimelineData;

import java.util.ArrayList;

/**
 * 美颜视图
 * Beauty view
 */
public class BeautyView extends RelativeLayout {
    /**
     * These strings serve as entry ids: they are matched in updateBeautyFxData and passed to the
     * listener.
     */
    public final static String BEAUTY_STRENGTH = "Beauty Strength";//美颜效果强度 Beauty Effect Intensity
    public final static String BEAUTY_WHITENING = "Beauty Whitening";//美白 Whitening
    public final static String BEAUTY_CHECK_THINNING = "Face Size Warp Degree";//瘦脸 Thinning the face
    public final static String BEAUTY_CHIN_LENGTH = "Chin Length Warp Degree";//下巴的长度 Length of the chin
    public final static String BEAUTY_EYE_ENLARGING = "Eye Size Warp Degree";//大眼 Big eyes
    //美颜列表
    //Beauty list
    private RecyclerView mBeautyRecyclerList;
    /**
     * Shared singleton; the values written here are the same ones read back in updateBeautyFxData.
     */
    TimelineData mTimelineData = TimelineData.instance();
    /**
     * The list order is significant, because the slider listener picks its mapping by position,
     * not by id.
     */
    ArrayList<BeautyDataInfo> mBeautyDataInfoList = new ArrayList<>();
    private BeautyAdapter mAdapter;
    private OnBeautifyListener mBeautifyListener;

    public BeautyView(Context context) {
        this(context, null);
    }

    public void setBeautifyListener(OnBeautifyListener beautifyListener) {
        this.mBeautifyListener = beautifyListener;
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Does nothing before initRecyclerView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化适配器和数据
     * Initialization adapter and data
     * @param context
     */
    public void initRecyclerView(final Context context) {
        //GridLayoutManager布局
        //GridLayoutManager layout
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mBeautyRecyclerList.setLayoutManager(linearLayoutManager);
        // Each call builds a new adapter over the same entry list, replacing any previous one.
        mAdapter = new BeautyAdapter();
        mAdapter.setBeautyDataInfoList(mBeautyDataInfoList);
        mBeautyRecyclerList.setAdapter(mAdapter);
        mAdapter.setOnItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
            @Override
            public void onSeekBarChange(View view, int progress, int position) {
                // Stays 0 for any position outside the five cases, and 0 is then what the listener
                // receives.
                float value = 0;
                int itemSize = mBeautyDataInfoList.size();
                // Without a listener set, the move is dropped completely, so TimelineData is not
                // updated either.
                if (position < 0 || position >= itemSize || null == mBeautifyListener) {
                    return;
                }
                BeautyDataInfo beautyDataInfo = mBeautyDataInfoList.get(position);
                if (null != beautyDataInfo) {
                    String beautyFxId = beautyDataInfo.getBeautyFxId();
                    // Positions 0 to 4 follow the order in initBeautyDataInfo: strength,
                    // whitening, cheek, chin, eye.
                    switch (position) {
                        case 0:
                            // Linear 0 to 1 mapping, for example progress 37 gives 0.37.
                            value = progress / 100.0f;
                            mTimelineData.setStrengthValue(value);
                            break;
                        case 1:
                            value = progress / 100.0f;
                            mTimelineData.setWhiteningValue(value);
                            break;
                        case 2:
                            // Reversed and centered: progress 0 gives 1.0, 50 gives 0 and 100
                            // gives -1.0; for example 20 gives 0.6.
                            value = (50 - progress) / 50.0f;
                            mTimelineData.setCheekThinningValue(value);
                            break;
                        case 3:
                            value = (50 - progress) / 50.0f;
                            mTimelineData.setChinLengthValue(value);
                            break;
                        case 4:
                            // Centered but not reversed: progress 75 gives 0.5 and progress 0
                            // gives -1.0.
                            value = (progress - 50) / 50.0f;
                            mTimelineData.setEyeEnlargingValue(value);
                            break;

                        default:
                            break;
                    }
                    // Reports the entry id together with the same value just stored in
                    // TimelineData.
                    mBeautifyListener.onItemClick(view, beautyFxId, value);
                }
            }
        });
    }

    public void updateBeautyFxData() {
        // Inverse of the mappings in the listener, rounded. For example, a float 0.29 times 100.0
        // is 28.99999..., which becomes 29, and a cheek value of 0.5 gives 50 - 25 = 25.
        int strength = (int) Math.round(mTimelineData.getStrengthValue() * 100.0);
        int whitening = (int) Math.round(mTimelineData.getWhiteningValue() * 100.0);
        int cheekThinning = (int) Math.round(50 - mTimelineData.getCheekThinningValue() * 50.0);
        int chinLength = (int) Math.round(50 - mTimelineData.getChinLengthValue() * 50.0);
        // Reverse of the eye mapping, for example 0.5 gives 50 + 25 = 75.
        int eyeEnlarging = (int) Math.round(50 + mTimelineData.getEyeEnlargingValue() * 50.0);
        // Entries are matched here by id, not by position as in the slider listener, so an entry
        // with an unknown id keeps its value.
        for (BeautyDataInfo beautyDataInfo : mBeautyDataInfoList) {
            if (null == beautyDataInfo) {
                continue;
            }
            String beautyFxId = beautyDataInfo.getBeautyFxId();
            if (BEAUTY_STRENGTH.equals(beautyFxId)) {
                beautyDataInfo.setBeautyFxValue(strength);
            } else if (BEAUTY_WHITENING.equals(beautyFxId)) {
                beautyDataInfo.setBeautyFxValue(whitening);
            } else if (BEAUTY_CHECK_THINNING.equals(beautyFxId)) {
                beautyDataInfo.setBeautyFxValue(cheekThinning);
            } else if (BEAUTY_CHIN_LENGTH.equals(beautyFxId)) {
                beautyDataInfo.setBeautyFxValue(chinLength);
            } else if (BEAUTY_EYE_ENLARGING.equals(beautyFxId)) {
                beautyDataInfo.setBeautyFxValue(eyeEnlarging);
            }
        }
        // Has no visible effect until initRecyclerView has set up the adapter.
        notifyDataSetChanged();
    }

    /**
     * 初始化美颜列表基本数据
     * Initializing the base data of the beauty list
     */
    private void initBeautyDataInfo() {
        // Every slider starts at 0 until updateBeautyFxData copies values in from TimelineData.
        BeautyDataInfo beautyItem1 = new BeautyDataInfo(BEAUTY_STRENGTH, getResources().getString(R.string.strength), 0);
        BeautyDataInfo beautyItem2 = new BeautyDataInfo(BEAUTY_WHITENING, getResources().getString(R.string.whitening), 0);
        BeautyDataInfo beautyItem3 = new BeautyDataInfo(BEAUTY_CHECK_THINNING, getResources().getString(R.string.cheek_thinning), 0);
        BeautyDataInfo beautyItem4 = new BeautyDataInfo(BEAUTY_CHIN_LENGTH, getResources().getString(R.string.intensity_chin), 0);
        BeautyDataInfo beautyItem5 = new BeautyDataInfo(BEAUTY_EYE_ENLARGING, getResources().getString(R.string.eye_enlarging), 0);
        mBeautyDataInfoList.add(beautyItem1);
        mBeautyDataInfoList.add(beautyItem2);
        mBeautyDataInfoList.add(beautyItem3);
        mBeautyDataInfoList.add(beautyItem4);
        mBeautyDataInfoList.add(beautyItem5);
    }

    private void init(Context context) {
        // Inflates into this view itself, so the list is looked up inside its own layout.
        View mBeautyView = LayoutInflater.from(context).inflate(R.layout.beauty_layout, this, true);
        mBeautyRecyclerList = (RecyclerView) mBeautyView.findViewById(R.id.beautifyRecyclerList);
        // The entries exist before the adapter does; initRecyclerView later hands this same list
        // to BeautyAdapter.
        initBeautyDataInfo();
    }

    public interface OnBeautifyListener {
        /**
         * 每个美颜Item的点击事件监听器
         * Click event listener for each beauty Item
         * @param view
         * @param beautyId
         * @param value
         */
        void onItemClick(View view, String beautyId, float value);
    }

}
