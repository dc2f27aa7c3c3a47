/*
 * Draws a recording bar in four layers: a translucent background, a filled progress span, a white
 * tick at the end of each clip and a red mark at the minimum duration. Every horizontal position
 * is a duration divided by mCaptureMaxDuration and scaled to the view width. Callers push state
 * through setCurVideoDuration or updateRecordClipsInfo. Widths come from mWidth, so a call made
 * before the first layout (width 0) produces an empty progress span until the next call.
 */
package com.veltatix.photo.captureAndEdit.dualcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制进度条
 */
public class NvRecordProgress extends View {
    private final static String TAG = "RecordProgress";
    private Paint mPaint;
    private int mWidth;
    private int mHeignt;

    private final int mProgressBackgroundColor = Color.parseColor("#66EAEAEA");
    private final int mProgressColor = Color.parseColor("#18defe");
    private final int mRedLineColor = Color.parseColor("#F82414");

    private Rect mBackgroundRect;
    private Rect mProgressRect;
    private Rect mRedLineRect;
    private Rect mSegmentLineRet;


    /**
     * This value is the denominator for every x position. The minimum duration has no setter and
     * positions only the red mark.
     */
    private long mCaptureMaxDuration = 60 * 1000 * 1000;
    private long mCaptureMinDuration = 3 * 1000 * 1000;

    private NvRecordClipsInfo mClipsInfo;

    public NvRecordProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NvRecordProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public NvRecordProgress(Context context) {
        this(context, null);
        init();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeignt = h;
        // The segment rect's top and bottom are fixed here, while drawSegmentLine sets its left
        // and right for each clip.
        mBackgroundRect.set(0, 0, mWidth, mHeignt);
        mSegmentLineRet.top = 0;
        mSegmentLineRet.bottom = mHeignt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later draws paint over earlier ones, so the red mark stays visible above the progress
        // span and the clip ticks.
        drawBackground(canvas);
        drawProgress(canvas);
        drawSegmentLine(canvas);
        drawRedLine(canvas);
    }

    /**
     * 初始化各种参数
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBackgroundRect = new Rect();
        mProgressRect = new Rect();
        mRedLineRect = new Rect();
        mSegmentLineRet = new Rect();
    }

    //画背景
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(mProgressBackgroundColor);
        canvas.drawRect(mBackgroundRect, mPaint);
    }

    //画红线，标出最短录制时长
    private void drawRedLine(Canvas canvas) {
        mPaint.setColor(mRedLineColor);
        int redLineWidth = 5;
        // The mark ends at min/max of the width. On a 600 px bar with the defaults, 3/60 × 600 =
        // 30, so the mark spans x 25–30.
        int width = (int) (mCaptureMinDuration / (float) mCaptureMaxDuration * mWidth) - redLineWidth;
        mRedLineRect.set(width, 0, width + redLineWidth, mHeignt);
        canvas.drawRect(mRedLineRect, mPaint);
    }

    //画当前进度
    private void drawProgress(Canvas canvas) {
        mPaint.setColor(mProgressColor);
        canvas.drawRect(mProgressRect, mPaint);
    }

    //画线段线，方便用户看出来换了片段
    private void drawSegmentLine(Canvas canvas) {
        if (null == mClipsInfo) {
            return;
        }

        mPaint.setColor(Color.WHITE);
        int segmentLineWidth = 5;
        int left = 0;
        // Clip durations are summed, so each tick marks the end of a clip. Clips of 2e6 and 4e6 on
        // a 60e6 max and 600 px give ticks ending at x 20 and 60.
        int mNvVideoVideoClipNum = mClipsInfo.getClipList().size();
        long duration = 0;
        for (int i = 0; i < mNvVideoVideoClipNum; i++) {
            NvRecordClip clip = mClipsInfo.getClipList().get(i);
            duration += clip.getDurationBySpeed();
            // The 5 px tick sits just inside the clip's end position instead of straddling it.
            left = (int) (duration / (float) mCaptureMaxDuration * mWidth) - segmentLineWidth;
            mSegmentLineRet.left = left;
            mSegmentLineRet.right = left + segmentLineWidth;
            canvas.drawRect(mSegmentLineRet, mPaint);
        }
    }

    //设置最大值
    public void setCaptureMaxDuration(long captureMaxDuration) {
        // The bar is not redrawn here; the new maximum takes effect on the next
        // setCurVideoDuration or draw.
        mCaptureMaxDuration = captureMaxDuration;
    }

    //根据当前时长设置进度条
    public void setCurVideoDuration(long currentDuration) {
        // A 30e6 duration against a 60e6 max on a 600 px bar gives a span 300 px wide.
        int width = (int) (currentDuration / (float) mCaptureMaxDuration * mWidth);
        mProgressRect.set(0, 0, width, mHeignt);
        invalidate();
    }

    /**
     * recordClipInfo is dereferenced, so it must be non-null. The progress span is set to the
     * total speed-adjusted clip duration, and clip ticks appear from then on.
     */
    public void updateRecordClipsInfo(NvRecordClipsInfo recordClipInfo) {
        this.mClipsInfo = recordClipInfo;
        setCurVideoDuration(recordClipInfo.getClipsDurationBySpeed());
        invalidate();
    }
}
