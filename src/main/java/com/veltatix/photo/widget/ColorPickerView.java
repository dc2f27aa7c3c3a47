/*
 * A custom view that draws, and handles touch for, two controls side by side: a column of colour
 * circles on the left and a vertical intensity bar on the right, with a value drawn as text above
 * the bar. A touch that goes down right of the swatch column drags the bar and reports each
 * changed value. A touch elsewhere picks a swatch on release, chosen by the row it lands in. The
 * picked colour is written into the ColorData given to setDefaultColor, or into a new one, and
 * that object is passed to the listener.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.photo.data.ColorData;

/**
 * Makeup colour picker: a column of recommended colour swatches and, beside it, a vertical
 * intensity bar (0..100, top is 100) with its value shown above it.
 */
public class ColorPickerView extends View {
    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int FILL_COLOR = 0xFF63ABF7;

    /**
     * Starts empty so drawing and picking work before setDefaultColor is called.
     */
    private int[] mColors = new int[0];
    private ColorData mSelectedColor;
    private boolean mColorShow = true;
    /**
     * The bar value, from 0 to 100, where 100 puts the thumb at the top.
     */
    private int mProgress = 100;
    /**
     * Kept apart from mProgress because setTvAlpha can show a number other than the bar position.
     */
    private String mAlphaText = "100";
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean mDraggingBar;
    private OnColorChangedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSwatchSize;
    private final float mSwatchGap;
    private final float mBarWidth;
    private final float mTextHeight;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwatchSize = dp(20);
        mSwatchGap = dp(8);
        mBarWidth = dp(36);
        mTextHeight = dp(20);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Shows the intensity value above the bar.
     */
    public void setTvAlpha(int progress) {
        mAlphaText = String.valueOf(progress);
        invalidate();
    }

    public void setColorShow(boolean show) {
        mColorShow = show;
        invalidate();
    }

    /**
     * The swatches to offer, and the record that keeps the chosen colour (marked when it is one
     * of them).
     */
    public void setDefaultColor(int[] colors, ColorData selected) {
        // Null becomes an empty array. The selected record is kept by reference, and picks write
        // their colour into it.
        mColors = colors == null ? new int[0] : colors;
        mSelectedColor = selected;
        invalidate();
    }

    public void setVerticalSeekBarProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        setTvAlpha(mProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is gap + swatch + gap + bar plus padding; for example, 8 + 20 + 8 + 36 = 72dp.
        int width = (int) (mSwatchSize + mSwatchGap * 2 + mBarWidth) + getPaddingLeft() + getPaddingRight();
        // Asks for 200dp of height unless the parent's spec decides otherwise.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColorShow) {
            float cx = getPaddingLeft() + mSwatchGap + mSwatchSize / 2;
            for (int i = 0; i < mColors.length; i++) {
                float cy = swatchTop(i) + mSwatchSize / 2;
                // A swatch that would cross the bottom edge is not drawn, and the loop stops
                // because later swatches sit lower still.
                if (cy + mSwatchSize / 2 > getHeight()) {
                    break;
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mColors[i]);
                canvas.drawCircle(cx, cy, mSwatchSize / 2, mPaint);
                if (mSelectedColor != null && mSelectedColor.color == mColors[i]) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(2));
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(cx, cy, mSwatchSize / 2 + dp(2), mPaint);
                }
            }
        }
        float barX = barCenterX();
        // The text baseline sits three quarters of the way down the text row above the bar.
        canvas.drawText(mAlphaText, barX, getPaddingTop() + mTextHeight * 0.75f, mTextPaint);
        float top = barTop();
        float bottom = barBottom();
        // Example with no padding and a height of 200dp: top is 28dp and bottom is 192dp, so
        // progress 50 puts the thumb at 192 - 164 × 0.5 = 110dp.
        float y = bottom - (bottom - top) * mProgress / 100f;
        mPaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width even with FILL style, which gives a 2dp line.
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(barX, top, barX, bottom, mPaint);
        mPaint.setColor(FILL_COLOR);
        canvas.drawLine(barX, y, barX, bottom, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(barX, y, dp(7), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The boundary is the right edge of the swatch column, padding left + gap + swatch
                // + gap.
                mDraggingBar = event.getX() >= getPaddingLeft() + mSwatchSize + mSwatchGap * 2;
                if (mDraggingBar) {
                    if (getParent() != null) {
                        // Stops a scrolling parent from taking over the gesture while the bar is
                        // dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    updateBar(event.getY());
                }
                // Returning true on down is what delivers the later move and up events to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingBar) {
                    updateBar(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A swatch is picked only on release, from the release position, when no bar drag
                // took place and the swatches are shown.
                if (!mDraggingBar && mColorShow) {
                    pickSwatch(event.getY());
                }
                mDraggingBar = false;
                return true;
            default:
                // Any other action, such as a cancel, ends the drag state.
                mDraggingBar = false;
                return super.onTouchEvent(event);
        }
    }

    private void updateBar(float y) {
        float top = barTop();
        float bottom = barBottom();
        // Guards against a view too short to hold the bar, where the division below would be by
        // zero or negative.
        if (bottom <= top) {
            return;
        }
        // Example with top 28dp and bottom 192dp: a touch at 110dp gives (192 - 110) / 164 × 100 =
        // 50. A touch above the top clamps to 100 and one below the bottom clamps to 0.
        int progress = Math.max(0, Math.min(100, Math.round((bottom - y) / (bottom - top) * 100)));
        // The listener is called only when the value actually changes, not on every move.
        if (progress != mProgress) {
            setVerticalSeekBarProgress(progress);
            if (mListener != null) {
                mListener.onProgressChanged(progress);
            }
        }
    }

    private void pickSwatch(float y) {
        // Row i covers padding top + i × (size + gap) up to the next row, with the circle centred
        // in it by swatchTop's gap/2 offset. For example, y = 30dp with rows of 28dp gives index
        // 1.
        int index = (int) ((y - getPaddingTop()) / (mSwatchSize + mSwatchGap));
        if (index < 0 || index >= mColors.length) {
            return;
        }
        if (mSelectedColor == null) {
            // With no record given, a new one is made, and later picks write into that one.
            mSelectedColor = new ColorData();
        }
        mSelectedColor.color = mColors[index];
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(mSelectedColor);
        }
    }

    private float swatchTop(int index) {
        return getPaddingTop() + mSwatchGap / 2 + index * (mSwatchSize + mSwatchGap);
    }

    private float barCenterX() {
        return getWidth() - getPaddingRight() - mBarWidth / 2;
    }

    private float barTop() {
        // The bar starts 8dp below the text row that holds the value.
        return getPaddingTop() + mTextHeight + dp(8);
    }

    private float barBottom() {
        return getHeight() - getPaddingBottom() - dp(8);
    }

    /**
     * Returns unrounded pixels, unlike the rounding dp helpers in the dialogs.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnColorChangedListener {
        void onColorChanged(ColorData color);

        void onProgressChanged(int progress);
    }
}
