package com.veltatix.photo.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.veltatix.photo.captureAndEdit.utils.TimeFilterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The effect screen's seek bar. In filter mode it paints the time filter ranges, each filter in its
 * own colour, and the range being painted while a filter is held. In time effect mode it shows the
 * effect point handle for repeat (1) and slow (2).
 */
public class FxSeekView extends RangeProgressBar {
    private static final int[] FILTER_COLORS = {0xAA00ABFC, 0xAA00FCE0, 0xAAFCB600, 0xAAF8FC00, 0xAA5C00FC, 0xAAFF4D97};
    private final Map<String, Integer> mFilterColors = new HashMap<>();
    private final List<float[]> mRanges = new ArrayList<>();
    private final List<Integer> mRangeColors = new ArrayList<>();
    private boolean mFilterMode;
    private String mAddingFilterId;
    private float mAddingStart;

    public FxSeekView(Context context) {
        super(context);
    }

    public FxSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFxMode(int timeFxMode) {
        mFilterMode = false;
        setSecondVisible(timeFxMode == 1 || timeFxMode == 2);
    }

    public void setFilterMode() {
        mFilterMode = true;
        setSecondVisible(false);
    }

    /**
     * Starts painting a range for the filter from the current play position.
     */
    public void addingFilter(String filterId) {
        mAddingFilterId = filterId;
        mAddingStart = getFirstValue();
        invalidate();
    }

    public boolean isAddingFilter() {
        return mAddingFilterId != null;
    }

    /**
     * Ends painting and shows the given ranges (µs of a timeline of durationUs). A range recorded
     * in reverse mode is measured from the end, as the bar itself is in reverse mode.
     */
    public void endAddingFilter(ArrayList<TimeFilterInfo> filterInfos, long durationUs) {
        mAddingFilterId = null;
        mRanges.clear();
        mRangeColors.clear();
        if (filterInfos != null && durationUs > 0) {
            for (TimeFilterInfo info : filterInfos) {
                float in = info.getInPoint() * 100f / durationUs;
                float out = info.getOutPoint() * 100f / durationUs;
                if (info.addInReverseMode()) {
                    mRanges.add(new float[]{100 - out, 100 - in});
                } else {
                    mRanges.add(new float[]{in, out});
                }
                mRangeColors.add(getFilterColor(info.getName()));
            }
        }
        invalidate();
    }

    private int getFilterColor(String filterId) {
        Integer color = mFilterColors.get(filterId);
        if (color == null) {
            color = FILTER_COLORS[mFilterColors.size() % FILTER_COLORS.length];
            mFilterColors.put(filterId, color);
        }
        return color;
    }

    @Override
    protected void drawRanges(Canvas canvas, float top, float bottom) {
        if (!mFilterMode) {
            return;
        }
        for (int i = 0; i < mRanges.size(); i++) {
            float[] range = mRanges.get(i);
            mPaint.setColor(mRangeColors.get(i));
            canvas.drawRect(valueToX(range[0]), top, valueToX(range[1]), bottom, mPaint);
        }
        if (mAddingFilterId != null) {
            mPaint.setColor(getFilterColor(mAddingFilterId));
            float start = Math.min(mAddingStart, getFirstValue());
            float end = Math.max(mAddingStart, getFirstValue());
            canvas.drawRect(valueToX(start), top, valueToX(end), bottom, mPaint);
        }
    }
}
