package com.veltatix.photo.captureAndEdit.edit.EditTimelineEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The bar over the timeline editor's thumbnails that shows when one caption or sticker is on
 * screen. A selected span is drawn brighter, with its ends marked.
 */
public class NvsTimelineTimeSpan extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHasSelected;

    public NvsTimelineTimeSpan(Context context) {
        super(context);
    }

    public void setHasSelected(boolean hasSelected) {
        mHasSelected = hasSelected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mHasSelected ? 0x80FC3E5A : 0x40FC3E5A);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        if (mHasSelected) {
            float handle = 4 * getResources().getDisplayMetrics().density;
            mPaint.setColor(0xFFFC3E5A);
            canvas.drawRect(0, 0, handle, getHeight(), mPaint);
            canvas.drawRect(getWidth() - handle, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
