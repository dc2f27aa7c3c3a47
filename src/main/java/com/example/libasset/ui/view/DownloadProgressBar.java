/*
 * A progress bar that paints its current percentage as white text centred over the bar.
 * setProgress stores the value and rebuilds the percent string, and onDraw paints that string on
 * top of the default bar drawing.
 */
package com.example.libasset.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.veltatix.libbase.utils.ScreenUtils;

public class DownloadProgressBar extends ProgressBar{
    private String mProgress;
    private Paint mPaint;
    private Context mContext;

    /**
     * Each constructor ends in initText, which creates the white paint and empties the text that
     * onDraw uses.
     */
    public DownloadProgressBar(Context context) {
        super(context);
        mContext = context;
        initText();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initText();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setText(progress);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.mPaint.getTextBounds(this.mProgress, 0, this.mProgress.length(), rect);
        float textHeight = ScreenUtils.sp2px(mContext, 12);
        mPaint.setTextSize(textHeight);
        // Subtracting the text bounds' centre from the view's centre puts the middle of the text
        // at the middle of the view; the top of the bounds is negative, so y lands below half
        // height.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.mProgress, x, y, this.mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
        this.mProgress = "";
    }

    private void setText(int progress) {
        // Scales to a whole percent by integer division: progress 37 with max 50 gives 3700 / 50 =
        // 74, shown as "74%".
        int i = (progress * 100) / getMax();
        this.mProgress = String.valueOf(i) + "%";
    }

}
