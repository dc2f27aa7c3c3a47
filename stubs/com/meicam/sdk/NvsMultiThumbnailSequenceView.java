// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Thumbnail strip: a HorizontalScrollView whose content is as wide as the sequence (duration x pixels per µs plus
 * the paddings), so scrolling by time works. Thumbnails themselves are not drawn.
 */
public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }

    private final View mContent;
    private ArrayList<ThumbnailSequenceDesc> mDescArray = new ArrayList<>();
    private double mPixelPerMicrosecond = 1.0 / 20000;
    private float mThumbnailAspectRatio = 9f / 16;
    private int mStartPadding;
    private int mEndPadding;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContent = new View(context);
        addView(mContent, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        mDescArray = descArray == null ? new ArrayList<ThumbnailSequenceDesc>() : new ArrayList<>(descArray);
        updateContentWidth();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        updateContentWidth();
    }

    public void setThumbnailAspectRatio(float aspectRatio) {
        mThumbnailAspectRatio = aspectRatio;
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        updateContentWidth();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        updateContentWidth();
    }

    private void updateContentWidth() {
        long end = 0;
        for (ThumbnailSequenceDesc d : mDescArray) {
            end = Math.max(end, d.outPoint);
        }
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.width = mStartPadding + (int) Math.round(end * mPixelPerMicrosecond) + mEndPadding;
        // A scroll view measures its child unbounded, which a plain View answers with its minimum width.
        mContent.setMinimumWidth(lp.width);
        mContent.setLayoutParams(lp);
        // A HorizontalScrollView measures its child with no width limit, so a plain View keeps only its minimum.
        mContent.setMinimumWidth(lp.width);
    }
}
