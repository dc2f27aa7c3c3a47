/*
 * Stacks two full-size layers: the Meishe thumbnail strip underneath and a FrameLayout of span
 * views over it. Both use one px-per-µs scale, so a time maps to the same x in each. When the
 * strip scrolls, the span layer is scrolled to the same x and the time is sent to the listener.
 * initTimelineEditor must come before addTimeSpan, because spans are checked against, and cut to,
 * the duration it sets. Spans line up with the thumbnails only when mTimeSpanLeftPadding equals
 * the strip's start padding, since the two are set apart.
 */
package com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * The caption and sticker timeline: a scrolling thumbnail strip of the clips with a layer of time
 * spans over it. Scrolling reports the time under the strip's start padding edge.
 */
public class NvsTimelineEditor extends RelativeLayout {
    private final NvsMultiThumbnailSequenceView mSequenceView;
    private final FrameLayout mSpanLayer;
    /**
     * Mirrors the span layer's children, so deleteSelectedTimeSpan removes only spans added here.
     */
    private final ArrayList<NvsTimelineTimeSpan> mTimeSpans = new ArrayList<>();
    /**
     * One second of the timeline is one thumbnail (56 dp) wide.
     */
    private final double mPixelPerMicrosecond;
    /**
     * 0 until initTimelineEditor runs; until then addTimeSpan rejects every range, because inUs >=
     * 0 always meets inUs >= mDuration.
     */
    private long mDuration;
    /**
     * Read only when a span is added; spans that already exist keep their margins.
     */
    private int mTimeSpanLeftPadding;
    private OnScrollChangeListener mOnScrollListener;

    public interface OnScrollChangeListener {
        void onScrollX(long timeUs);
    }

    public NvsTimelineEditor(Context context) {
        this(context, null);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56 dp for each 1,000,000 µs: at density 3 that is 168 px a second, or 0.000168 px per
        // µs.
        mPixelPerMicrosecond = 56 * context.getResources().getDisplayMetrics().density / 1000000.0;
        mSequenceView = new NvsMultiThumbnailSequenceView(context);
        addView(mSequenceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSpanLayer = new FrameLayout(context);
        addView(mSpanLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSequenceView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keeps the spans moving together with the thumbnails.
                mSpanLayer.scrollTo(scrollX, 0);
                if (mOnScrollListener != null) {
                    // Turns pixels back into µs, rounded to the nearest: scrollX 84 at density 3
                    // gives 500,000 µs.
                    mOnScrollListener.onScrollX((long) Math.floor(scrollX / mPixelPerMicrosecond + 0.5));
                }
            }
        });
    }

    public void initTimelineEditor(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray, long durationUs) {
        mDuration = durationUs;
        // The scale is set before the descriptors, so the strip lays out its thumbnails with it.
        mSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mSequenceView.setThumbnailSequenceDescArray(descArray);
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        mOnScrollListener = listener;
    }

    public NvsMultiThumbnailSequenceView getMultiThumbnailSequenceView() {
        return mSequenceView;
    }

    public void setSequencLeftPadding(int padding) {
        mSequenceView.setStartPadding(padding);
    }

    public void setSequencRightPadding(int padding) {
        mSequenceView.setEndPadding(padding);
    }

    public void setTimeSpanLeftPadding(int padding) {
        mTimeSpanLeftPadding = padding;
    }

    public int getSequenceWidth() {
        // The strip's content width without padding: 10 s at density 3 gives 1680 px.
        return (int) Math.round(mDuration * mPixelPerMicrosecond);
    }

    /**
     * Adds a span for [inUs, outUs), or returns null when the range is empty or outside the
     * timeline.
     */
    public NvsTimelineTimeSpan addTimeSpan(long inUs, long outUs) {
        if (inUs < 0 || outUs <= inUs || inUs >= mDuration) {
            return null;
        }
        // A span running past the end is cut at the duration.
        outUs = Math.min(outUs, mDuration);
        NvsTimelineTimeSpan timeSpan = new NvsTimelineTimeSpan(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) Math.max(1, Math.round((outUs - inUs) * mPixelPerMicrosecond)), ViewGroup.LayoutParams.MATCH_PARENT);
        // inUs 2,000,000 at density 3 with a padding of 100 gives a left margin of 436 px.
        params.leftMargin = mTimeSpanLeftPadding + (int) Math.round(inUs * mPixelPerMicrosecond);
        mSpanLayer.addView(timeSpan, params);
        mTimeSpans.add(timeSpan);
        return timeSpan;
    }

    public void deleteSelectedTimeSpan(NvsTimelineTimeSpan timeSpan) {
        // The view is removed only if the list held it, so spans that are unknown or already
        // deleted are ignored.
        if (timeSpan != null && mTimeSpans.remove(timeSpan)) {
            mSpanLayer.removeView(timeSpan);
        }
    }

    public void deleteAllTimeSpan() {
        // Clears the list and the views together so they stay in step.
        mTimeSpans.clear();
        mSpanLayer.removeAllViews();
    }
}
